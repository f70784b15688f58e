package com.meltezo.bitmap_utils.performance

import org.junit.Assert.assertTrue
import org.junit.Test

/** Performance log: a time node prints an event name holding a percent sign as it is. */
class TimeNodeTest {
    @Test
    fun eventNameWithPercentSignIsPrinted() {
        val text = TimeNode("load https://a.example/img%20b.jpg 100%", 12, 3).toString()

        assertTrue(text, text.contains("load https://a.example/img%20b.jpg 100%"))
    }
}
