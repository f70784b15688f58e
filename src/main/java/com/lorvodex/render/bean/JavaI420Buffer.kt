/*
 * Wraps three I420 planes, each with its own stride, and counts references through
 * RefCountDelegate. data packs the planes into a new array, dropping each row's padding.
 */
package com.lorvodex.render.bean

import java.nio.ByteBuffer

/** I420 planes (Y, U, V, each with its row stride) wrapped without copying. */
class JavaI420Buffer private constructor(
    private val width: Int,
    private val height: Int,
    private val dataY: ByteBuffer,
    private val strideY: Int,
    private val dataU: ByteBuffer,
    private val strideU: Int,
    private val dataV: ByteBuffer,
    private val strideV: Int,
    releaseCallback: Runnable?
) : VideoFrame.Buffer {

    /**
     * Starts at one reference; the release callback runs when the last one is released.
     */
    private val refCountDelegate = RefCountDelegate(releaseCallback)

    /** The planes packed one after another (Y, then U, then V) without row padding. */
    val data: ByteArray
        get() {
            // Chroma sizes round up: a 5x3 frame has 3x2 chroma planes, so out holds 15 + 6 + 6 =
            // 27 bytes.
            val chromaWidth = (width + 1) / 2
            val chromaHeight = (height + 1) / 2
            val out = ByteArray(width * height + 2 * chromaWidth * chromaHeight)
            var offset = copyPlane(dataY, strideY, width, height, out, 0)
            offset = copyPlane(dataU, strideU, chromaWidth, chromaHeight, out, offset)
            copyPlane(dataV, strideV, chromaWidth, chromaHeight, out, offset)
            return out
        }

    private fun copyPlane(src: ByteBuffer, stride: Int, w: Int, h: Int, dst: ByteArray, offset: Int): Int {
        // duplicate shares the bytes but has its own position, so the caller's buffer position is
        // left as it was.
        val plane = src.duplicate()
        for (row in 0 until h) {
            plane.position(row * stride)
            // A final row shorter than the stride copies only the bytes that remain, leaving the
            // rest of that row zero.
            plane.get(dst, offset + row * w, minOf(w, plane.remaining()))
        }
        // The next plane starts right after this one, however many bytes were copied.
        return offset + w * h
    }

    override fun getWidth(): Int = width

    override fun getHeight(): Int = height

    override fun retain() {
        refCountDelegate.retain()
    }

    override fun release() {
        refCountDelegate.release()
    }

    companion object {
        @JvmStatic
        fun wrap(
            width: Int, height: Int,
            dataY: ByteBuffer, strideY: Int,
            dataU: ByteBuffer, strideU: Int,
            dataV: ByteBuffer, strideV: Int,
            releaseCallback: Runnable?
        ): JavaI420Buffer = JavaI420Buffer(width, height, dataY, strideY, dataU, strideU, dataV, strideV, releaseCallback)
    }
}
