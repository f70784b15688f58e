/*
 * Receiver interface for captured frames and resolution changes. CameraKit implements it, and
 * VideoSource calls it for every registered sink.
 */
package com.lorvodex.capa.camerakit

import com.lorvodex.android.camera.characteristic.Resolution
import com.lorvodex.library.videoedit.define.XavCaptureVideoFrame

interface VideoSink {

    fun onVideoFrame(videoFrame: XavCaptureVideoFrame?)

    fun onResolutionChanged(resolution: Resolution)
}
