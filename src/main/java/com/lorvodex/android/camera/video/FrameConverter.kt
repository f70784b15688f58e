/*
 * Holds GL drawing resources, an RGBA texture framebuffer and a rect drawer, together with a small
 * LRU cache of byte buffers keyed by string.
 */
package com.lorvodex.android.camera.video

import android.opengl.GLES20
import androidx.collection.LruCache
import com.lorvodex.android.camera.utils.Logger
import com.lorvodex.render.opengl.GlRectDrawer
import com.lorvodex.render.opengl.GlTextureFrameBuffer
import java.nio.ByteBuffer

class FrameConverter {

    companion object {
        /**
         * sizeOf is not overridden, so the limit counts entries, three buffers, regardless of
         * their byte size.
         */
        private const val MAX_CACHE_SIZE = 3
    }

    private val frameBuffer = GlTextureFrameBuffer(GLES20.GL_RGBA)
    private val rectDrawer = GlRectDrawer()

    /**
     * When an entry is evicted or replaced, both the old and new buffers are rewound to position
     * zero so the next reader starts at the beginning.
     */
    class ByteBufferCache(maxSize: Int) : LruCache<String, ByteBuffer>(maxSize) {
        override fun entryRemoved(
            evicted: Boolean,
            key: String,
            oldValue: ByteBuffer,
            newValue: ByteBuffer?
        ) {
            super.entryRemoved(evicted, key, oldValue, newValue)
            Logger.logDebug("FrameConverter", "Remove: $key")
            oldValue.rewind()
            newValue?.rewind()
        }
    }

    private val bufferCache = ByteBufferCache(MAX_CACHE_SIZE)

}
