package com.lorvodex.render.bean

import java.nio.ByteBuffer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** An I420 frame with padded rows packs to its bare planes; a 90-degree frame swaps its sides; release runs the callback once. */
@RunWith(RobolectricTestRunner::class)
class VideoFrameTest {

    @Test
    fun i420PlanesPackWithoutPaddingAndReleaseOnce() {
        // 4x2 luma with row stride 6, 2x1 chroma with row stride 3
        val y = ByteBuffer.wrap(byteArrayOf(1, 2, 3, 4, 0, 0, 5, 6, 7, 8, 0, 0))
        val u = ByteBuffer.wrap(byteArrayOf(9, 10, 0))
        val v = ByteBuffer.wrap(byteArrayOf(11, 12, 0))
        var released = 0
        val buffer = JavaI420Buffer.wrap(4, 2, y, 6, u, 3, v, 3) { released++ }
        assertArrayEquals(byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12), buffer.data)

        val frame = VideoFrame(buffer, 90, 1000L)
        assertEquals(2, frame.getRotatedWidth())
        assertEquals(4, frame.getRotatedHeight())
        frame.release()
        assertEquals(1, released)
    }
}
