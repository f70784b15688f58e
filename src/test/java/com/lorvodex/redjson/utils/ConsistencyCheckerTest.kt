package com.lorvodex.redjson.utils

import org.junit.Assert.assertEquals
import org.junit.Test

/** RedJson consistency check: byte arrays that differ between the two parsers are reported. */
class ConsistencyCheckerTest {
    @Test
    fun differingByteArraysAreReported() {
        val differences = ConsistencyChecker.compareArrays(byteArrayOf(1, 2), byteArrayOf(1, 3), "data")
        assertEquals(1, differences.size)
    }
}
