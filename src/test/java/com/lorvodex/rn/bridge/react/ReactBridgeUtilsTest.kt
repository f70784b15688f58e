/*
 * Converts a map holding a string with quotes and a backslash into JSON and expects the exact
 * string back.
 */
package com.lorvodex.rn.bridge.react

import org.junit.Assert.assertEquals
import org.junit.Test

class ReactBridgeUtilsTest {

    @Test
    fun stringWithQuoteAndBackslashReachesJsUnchanged() {
        val value = "say \"hi\" in C:\\notes"
        val json = ReactBridgeUtils.mapToJsonObject(mapOf("text" to value))
        assertEquals(value, json.get("text").asString)
    }
}
