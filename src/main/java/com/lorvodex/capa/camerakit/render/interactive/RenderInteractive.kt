/*
 * Message consumer that is also told when the camera facing changes.
 */
package com.lorvodex.capa.camerakit.render.interactive

import com.lorvodex.android.camera.data.Facing
import com.lorvodex.capa.camerakit.render.MessageConsume

interface RenderInteractive : MessageConsume {
    fun onFacingChanged(facing: Facing)
}
