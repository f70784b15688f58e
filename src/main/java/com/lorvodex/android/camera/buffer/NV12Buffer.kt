/*
 * Holds frame bytes with their width and height as a VideoFrame.Buffer. Retain and release are
 * passed to a reference-count delegate made from the release callback, which callers must give
 * explicitly, even if it is null.
 */
package com.lorvodex.android.camera.buffer

import com.lorvodex.render.bean.RefCountDelegate
import com.lorvodex.render.bean.VideoFrame

class NV12Buffer(
    private val data: ByteArray,
    private val width: Int,
    private val height: Int,
    private val releaseCallback: Runnable?
) : VideoFrame.Buffer {
    private val refCountDelegate: RefCountDelegate = RefCountDelegate(releaseCallback)

    override fun getWidth(): Int {
        return this.width
    }

    override fun getHeight(): Int {
        return this.height
    }

    override fun retain() {
        this.refCountDelegate.retain()
    }

    override fun release() {
        this.refCountDelegate.release()
    }

    /**
     * Returns the very array the buffer was built with, not a copy, so writes through it change
     * this buffer's contents.
     */
    fun getData(): ByteArray? {
        return this.data
    }
}
