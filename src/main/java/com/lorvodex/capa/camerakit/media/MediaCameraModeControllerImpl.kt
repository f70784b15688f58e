/*
 * Reads captureMode from the wrapped RECapture on each access and caches nothing.
 */
package com.lorvodex.capa.camerakit.media

import com.lorvodex.library.videoedit.RECapture

class MediaCameraModeControllerImpl(private val reCapture: RECapture) : MediaCameraModeController {
    override val captureMode: RECapture.CaptureMode
        get() = reCapture.captureMode

    companion object
}
