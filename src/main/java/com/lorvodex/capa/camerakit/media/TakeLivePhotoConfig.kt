/*
 * Settings for a live photo capture. The default pre-capture and post-capture windows are 1500 ms
 * each.
 */
package com.lorvodex.capa.camerakit.media

data class TakeLivePhotoConfig(
        val uuid: String = "0",
        val mode: LivePhotoMode = LivePhotoMode.CAPTURE_BEFORE,
        val preCaptureTimeMs: Long = 1500L,
        val afterCaptureTimeMs: Long = 1500L
)
