/*
 * Wraps another texture buffer, reporting its own stored width and height while forwarding release
 * and retain to the wrapped texture.
 */
package com.lorvodex.android.camera.video

import com.lorvodex.render.bean.VideoFrame

class TextureAndRgbBuffer : VideoFrame.TextureBuffer {

    @JvmField
    var width = 0
    @JvmField
    var height = 0

    /**
     * Must be assigned before release or retain is called, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var texture: VideoFrame.TextureBuffer

    override fun getWidth() = width

    override fun getHeight() = height

    override fun release() {
        texture.release()
    }

    override fun retain() {
        texture.retain()
    }
}
