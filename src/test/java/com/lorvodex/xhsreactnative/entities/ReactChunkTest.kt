/*
 * Chunks built from separate arrays with the same elements must be equal, so equality compares
 * contents.
 */
package com.lorvodex.xhsreactnative.entities

import org.junit.Assert.assertEquals
import org.junit.Test

class ReactChunkTest {
    @Test
    fun chunksWithEqualPreloadAndPrefetchContentsAreEqual() {
        assertEquals(ReactChunk(emptyMap(), arrayOf(1, 2), arrayOf(3)), ReactChunk(emptyMap(), arrayOf(1, 2), arrayOf(3)))
    }
}
