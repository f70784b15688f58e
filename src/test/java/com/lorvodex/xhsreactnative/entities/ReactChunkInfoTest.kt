/*
 * Two infos built with separate but equal dependency arrays must be equal, so equality compares
 * array contents, not array identity.
 */
package com.lorvodex.xhsreactnative.entities

import org.junit.Assert.assertEquals
import org.junit.Test

class ReactChunkInfoTest {
    @Test
    fun infosWithEqualDependencyContentsAreEqual() {
        val a = ReactChunkInfo("home", true, false, "home.js", "abc", 1, arrayOf(2, 3))
        val b = ReactChunkInfo("home", true, false, "home.js", "abc", 1, arrayOf(2, 3))
        assertEquals(a, b)
    }
}
