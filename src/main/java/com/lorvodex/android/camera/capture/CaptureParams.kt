/*
 * Describes the requested capture width, height, frame rate and preview size mode, with one shared
 * default.
 */
package com.lorvodex.android.camera.capture

import com.lorvodex.android.camera.core.PreviewSizeExpectMode

/**
 * Camera Capture Params
 */
data class CaptureParams(
    val width: Int,
    val height: Int,
    val frameRate: Int,
    val previewSizeExpectMode: PreviewSizeExpectMode = PreviewSizeExpectMode.NORMAL
) {
    companion object {
        /**
         * The default is 1280x720 at 30 fps in NORMAL mode; use copy to change a single field.
         */
        val defaultParams = CaptureParams(1280, 720, 30, PreviewSizeExpectMode.NORMAL)
    }
}
