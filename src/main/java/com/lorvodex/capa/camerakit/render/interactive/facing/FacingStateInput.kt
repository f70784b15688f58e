/*
 * Carries the camera facing that FacingStateInteractiveHandler turns into a camera status message.
 */
package com.lorvodex.capa.camerakit.render.interactive.facing

import com.lorvodex.android.camera.data.Facing

data class FacingStateInput(
    val facing: Facing
)
