/*
 * Checks that each disable method on XYAbsCall clears only its own errorConfig flag. The flags are
 * read back as cache, retry and log, in that order.
 */
package com.lorvodex.skynet.call

import org.junit.Assert.assertEquals
import org.junit.Test

class XYAbsCallTest {

    /**
     * A minimal subclass whose observe emits nothing, which is enough to build a call.
     */
    private fun newCall() = object : XYAbsCall<String, String>() {
        override fun observe(): io.reactivex.Observable<String> = io.reactivex.Observable.empty()
    }

    @Test
    fun eachDisableTurnsOffOnlyItsOwnOption() {
        val config = { call: XYAbsCall<String, String> ->
            call.errorConfig.run { listOf(cacheEnabled, retryEnabled, logEnabled) }
        }
        assertEquals(listOf(false, true, true), config(newCall().apply { disableCache() }))
        assertEquals(listOf(true, false, true), config(newCall().apply { disableRetry() }))
        assertEquals(listOf(true, true, false), config(newCall().apply { disableLog() }))
    }
}
