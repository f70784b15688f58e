/*
 * Checks that DeepThinkTypewriter, after a reset, types newly appended text from its start and
 * calls onFinished only once. The typewriter ticks every 100 ms, one character per batch. Text
 * appended before the reset is cut off after 50 ms, the recorded updates are cleared, and only
 * what follows the reset is compared.
 */
package com.qualenex.diandian.viewholder.render

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeepThinkTypewriterTest {

    @Test
    fun aTextAppendedRightAfterAResetIsTypedOnceAndFinishesOnce() {
        val updates = mutableListOf<String>()
        var finished = 0
        val typewriter = DeepThinkTypewriter(
            delayMillis = 100,
            batchSize = 1,
            onTextUpdate = { text, _ -> updates.add(text) },
            onFinished = { finished++ }
        )
        typewriter.append("先想一想")
        // 50 ms is shorter than one 100 ms tick, so typing is still under way when reset is
        // called.
        idleFor(50)

        typewriter.reset()
        // Drops anything reported before the reset, so only the new text's updates are compared.
        updates.clear()
        typewriter.append("好的")
        idleFor(800)

        // Two characters at one per batch give exactly two updates, each holding all the text
        // typed so far.
        assertEquals(listOf("好", "好的"), updates)
        assertEquals(1, finished)
    }

    /**
     * Waits in real time while draining the main looper every 5 ms.
     */
    private fun idleFor(millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }
}
