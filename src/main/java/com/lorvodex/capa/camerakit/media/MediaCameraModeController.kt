/*
 * Exposes the current RECapture capture mode as a read-only property.
 */
package com.lorvodex.capa.camerakit.media

import com.lorvodex.library.videoedit.RECapture

interface MediaCameraModeController {
    val captureMode: RECapture.CaptureMode
}
