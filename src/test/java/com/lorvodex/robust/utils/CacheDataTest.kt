/*
 * A PriorityQueue polls the smallest element by compareTo, so this test expects
 * CacheData.compareTo to rank patch version "10" ahead of "9".
 */
package com.lorvodex.robust.utils

import java.util.PriorityQueue
import org.junit.Assert.assertEquals
import org.junit.Test

class CacheDataTest {

    @Test
    fun higherPatchVersionSortsFirstAcrossDigitCounts() {
        val queue = PriorityQueue<CacheData> { o1, o2 -> o1.compareTo(o2) }
        queue.add(CacheData(patchVersion = "9", abi = "arm64-v8a"))
        queue.add(CacheData(patchVersion = "10", abi = "arm64-v8a"))
        assertEquals("10", queue.poll()!!.patchVersion)
    }
}
