/*
 * Drives a DotsRenderContext through one answer frame and two content arrivals. It then reads the
 * frame summary returned by completeTerminal to check how a long gap is counted as a hard stall.
 */
package com.lorvodex.dots.apm.render

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class DotsRenderContextStallTest {

    private fun frame(timestampMs: Long, contentVersion: Long) = DotsRenderFrameFacts(
        timestampMs = timestampMs,
        visibleChars = null,
        streamingTextChars = null,
        bubbleHeightDp = null,
        screenWidthDp = null,
        contentType = null,
        contentVersion = contentVersion,
        contentCaughtUp = true,
    )

    @Test
    fun gapAfterAFrameLongerThanTheThresholdCountsAsAStall() {
        val request = DotsRenderRequestInfo("r1", "s1", "m1", "src", "text", "p", 0, 0, 0L, null, 1)
        val context = DotsRenderContext(request, Any(), startTime = 0L, minStallMs = 600L)
        context.markAnswerFrame(frame(timestampMs = 1000L, contentVersion = 1L))
        context.markRenderableContentReceived(1800L, listOf("text"))
        context.markRenderableContentReceived(1900L, listOf("text"))

        val summary = checkNotNull(context.completeTerminal(DotsRenderTerminal(1, "done"), 2000L)).frameSummary

        assertTrue(summary.stallMeasurable)
        assertEquals(1, summary.hardStallCount)
        // Content arrives at 1800 ms, 800 ms after the frame at 1000 ms, which exceeds minStallMs
        // of 600. That gives one stall of 800 ms; the 100 ms gap to the next arrival adds none.
        assertEquals(800L, summary.hardStallDurationMs)
    }
}
