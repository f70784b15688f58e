/*
 * Base class that fans frames and resolution changes out to registered sinks, while subclasses
 * apply a VideoSourceConfig.
 */
package com.lorvodex.capa.camerakit

import com.lorvodex.android.camera.characteristic.Resolution
import com.lorvodex.library.videoedit.define.XavCaptureVideoFrame

abstract class VideoSource {

    private val sinks = arrayListOf<VideoSink>()

    /**
     * Registering the same sink twice still results in one callback per event.
     */
    @Synchronized
    fun addSink(sink: VideoSink) {
        if (sinks.contains(sink)) {
            return
        }
        sinks.add(sink)
    }

    /**
     * Holds this object's monitor during every callback, so addSink waits until delivery finishes.
     */
    @Synchronized
    fun notifyVideoFrame(frame: XavCaptureVideoFrame) {
        sinks.forEach {
            it.onVideoFrame(frame)
        }
    }

    @Synchronized
    fun notifyResolutionChanged(size: Resolution) {
        sinks.forEach {
            it.onResolutionChanged(size)
        }
    }

    abstract fun applyConfig(captureConfig: VideoSourceConfig)
}
