package com.lorvodex.xhs.net.trace

import com.google.gson.JsonParser
import com.lorvodex.skynet.metrics.SkynetXYHttpTrace
import org.junit.Assert.assertEquals
import org.junit.Test

class XhsNetOkhttpTrackerTest {

    /** A request with two traces (e.g. a retry) still gives valid JSON with both traces. */
    @Test
    fun twoTracesFormAValidJsonArray() {
        val tracker = XhsNetOkhttpTracker()
        tracker.httpTraces.add(SkynetXYHttpTrace("first"))
        tracker.httpTraces.add(SkynetXYHttpTrace("retry"))

        val json = JsonParser.parseString(tracker.toString()).asJsonObject

        assertEquals(2, json.getAsJsonArray("httpTrace").size())
    }
}
