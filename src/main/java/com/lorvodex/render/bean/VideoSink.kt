package com.lorvodex.render.bean

/** Receives the frames of a texture source (SurfaceTextureHelper.addSink). */
fun interface VideoSink {
    fun onFrame(frame: VideoFrame)
}
