package com.lorvodex.render.bean

/** NV21 bytes of one frame, held as given (not copied). */
class NV21Buffer(
    val data: ByteArray,
    private val width: Int,
    private val height: Int,
    releaseCallback: Runnable?
) : VideoFrame.Buffer {

    private val refCountDelegate = RefCountDelegate(releaseCallback)

    override fun getWidth(): Int = width

    override fun getHeight(): Int = height

    override fun retain() {
        refCountDelegate.retain()
    }

    override fun release() {
        refCountDelegate.release()
    }
}
