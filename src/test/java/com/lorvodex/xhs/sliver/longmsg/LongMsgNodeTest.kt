/*
 * Builds systrace text from one stack sample and checks each frame is pushed at the start time and
 * popped at the end time.
 */
package com.lorvodex.xhs.sliver.longmsg

import org.junit.Assert.assertEquals
import org.junit.Test

class LongMsgNodeTest {

    @Test
    fun singleSampleTracePushesEveryFrameAndPopsThemAll() {
        val item = StackItem().apply {
            startWallTime = 0
            endWallTime = 10
            // Innermost frame first, the same order Thread.getStackTrace uses.
            stackTrace = arrayOf(
                StackTraceElement("app.Feed", "inner", "Feed.java", 2),
                StackTraceElement("app.Main", "outer", "Main.java", 1)
            )
        }
        val node = LongMsgNode()
        node.addStackItem(item)

        val lines = (node.buildSystraceData()[0] as String).lines().filter { it.isNotEmpty() }

        // Frames are pushed outermost first. The end time of 10 appears as 10000000, so wall times
        // are scaled by a million.
        assertEquals(listOf("0:app.Main.outer(1)", "0:app.Feed.inner(2)", "10000000:POP", "10000000:POP"), lines)
    }
}
