/*
 * Checks that UbtConfig.shouldIntercept accepts id 2966 paired with a key string that begins with
 * it.
 */
package com.lorvodex.smarttracking.ubt

import org.junit.Assert.assertTrue
import org.junit.Test

class UbtConfigTest {

    @Test
    fun listedIdBelow20000IsInterceptedWhateverItsKey() {
        assertTrue(UbtConfig.shouldIntercept(2966, "2966^2^0^0^0"))
    }
}
