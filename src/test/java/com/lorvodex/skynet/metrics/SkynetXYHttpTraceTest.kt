/*
 * Checks that SkynetXYHttpTrace.toString produces JSON that Gson can parse even when fields hold
 * double quotes. The quoted values must read back unchanged.
 */
package com.lorvodex.skynet.metrics

import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SkynetXYHttpTraceTest {

    @Test
    fun toStringStaysJsonWhenValuesHoldQuotes() {
        val trace = SkynetXYHttpTrace("1")
        trace.andrExceptionMessage = "Unable to resolve host \"example.com\""
        trace.query = "q=\"a b\""
        // JsonParser throws on unescaped inner quotes, which would fail the test here.
        val json = JsonParser().parse(trace.toString()).asJsonObject
        assertEquals("Unable to resolve host \"example.com\"", json.get("andrExceptionMessage").asString)
        assertEquals("q=\"a b\"", json.get("query").asString)
    }
}
