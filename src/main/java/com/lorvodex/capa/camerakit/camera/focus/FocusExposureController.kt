/*
 * Contract for turning a tap request on the preview into a camera focus adjustment.
 */
package com.lorvodex.capa.camerakit.camera.focus

import com.lorvodex.android.camera.routine.FocalRequest

interface FocusExposureController {

    /**
     * 调整preview 帧
     */
    fun focusAt(request: FocalRequest)
}
