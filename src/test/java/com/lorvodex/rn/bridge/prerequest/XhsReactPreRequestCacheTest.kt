/*
 * Strips sid when it is the first query parameter; the "?" then has to move to the next parameter,
 * so page and size survive in their order.
 */
package com.lorvodex.rn.bridge.prerequest

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class XhsReactPreRequestCacheTest {

    @Test
    fun sidAsFirstParameterKeepsTheOtherParameters() {
        assertEquals(
            "https://www.app.example/api/list?page=2&size=10",
            XhsReactPreRequestCache.removeSid("https://www.app.example/api/list?sid=abc&page=2&size=10")
        )
    }
}
