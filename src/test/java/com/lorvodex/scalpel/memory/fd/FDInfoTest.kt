/*
 * Checks FDInfo ordering on first arguments 3,000,000,000 apart, a gap beyond Int range, expecting
 * the smaller one to sort first in both directions.
 */
package com.lorvodex.scalpel.memory.fd

import org.junit.Assert.assertTrue
import org.junit.Test

class FDInfoTest {

    @Test
    fun olderTimestampSortsFirstWhenFarApart() {
        val older = FDInfo(1_000_000_000L, 10, "anon_inode:sync_fence")
        val newer = FDInfo(4_000_000_000L, 11, "anon_inode:sync_fence")
        assertTrue(older.compareTo(newer) < 0)
        assertTrue(newer.compareTo(older) > 0)
    }
}
