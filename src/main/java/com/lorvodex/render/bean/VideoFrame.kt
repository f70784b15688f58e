package com.lorvodex.render.bean

import com.lorvodex.android.camera.characteristic.Resolution

/**
 * One camera frame: a reference-counted pixel buffer, its rotation in degrees and its capture time.
 * The frame holds the buffer as given (not retained); release releases the buffer.
 */
class VideoFrame(val buffer: Buffer, val rotation: Int, val timestampNs: Long) {

    interface Buffer {
        fun getWidth(): Int
        fun getHeight(): Int
        fun retain()
        fun release()
    }

    interface TextureBuffer : Buffer {
        enum class Type { OES, RGB }
    }

    val size: Resolution
        get() = Resolution(buffer.getWidth(), buffer.getHeight())

    fun getRotatedWidth(): Int = if (rotation % 180 == 0) buffer.getWidth() else buffer.getHeight()

    fun getRotatedHeight(): Int = if (rotation % 180 == 0) buffer.getHeight() else buffer.getWidth()

    fun release() {
        buffer.release()
    }
}
