/*
 * Checks that shouldDegradeRequest is true for a request whose host and path appear on the
 * blacklist of an enabled CnyDegradeConfig while the current time lies inside its window.
 */
package com.lorvodex.cny

import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test

class CnyDegradeManagerTest {

    @After
    fun tearDown() {
        CnyDegradeManager.degradeConfig = null
    }

    @Test
    fun deliveredConfigBlocksItsListedPath() {
        val now = System.currentTimeMillis()
        CnyDegradeManager.degradeConfig = CnyDegradeConfig().apply {
            enable = true
            // The window runs from one minute before now to one minute after, so the check falls
            // inside it.
            windowStartTime = now - 60_000
            windowFinishTime = now + 60_000
            blackListAllCnyPeriod = hashMapOf("cny-manager-test.example.com" to listOf("/api/feed"))
        }

        val request = Request.Builder().url("https://cny-manager-test.example.com/api/feed").build()

        assertTrue(CnyDegradeManager.shouldDegradeRequest(request))
    }
}
