/*
 * Wraps a byte array and its pixel dimensions as a VideoFrame.Buffer. Retain and release are
 * forwarded to a reference-count delegate built from the optional release callback.
 */
package com.lorvodex.android.camera.buffer

import com.lorvodex.render.bean.RefCountDelegate
import com.lorvodex.render.bean.VideoFrame

class BitmapBuffer(
    private val data: ByteArray,
    private val width: Int,
    private val height: Int,
    private val releaseCallback: Runnable? = null
) : VideoFrame.Buffer {

    /**
     * This is created once per buffer, so every retain and release on this instance shares one
     * count.
     */
    private val refCountDelegate = RefCountDelegate(releaseCallback)

    override fun getWidth(): Int {
        return width
    }

    override fun getHeight(): Int {
        return height
    }

    override fun retain() {
        refCountDelegate.retain()
    }

    override fun release() {
        refCountDelegate.release()
    }

    fun getData(): ByteArray {
        return data
    }
}
