/*
 * Checks that MarkdownTypewriter types out a second, shorter text after the first has finished,
 * and that the last text reported is the shorter one. Each setText is waited out until onComplete
 * has run one more time, with a 1 ms delay between steps.
 */
package com.qualenex.diandian.viewholder.render

import android.os.Looper
import com.lorvodex.utils.XYUtilsCenter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MarkdownTypewriterTest {

    @Test
    fun aTextReplacedByAShorterOneIsTypedOut() {
        // Initialised with the application before the typewriter is built.
        XYUtilsCenter.init(RuntimeEnvironment.getApplication())
        val shown = mutableListOf<String>()
        var completed = 0
        val typewriter = MarkdownTypewriter(
            delayMillis = 1,
            onTextChanged = { text, _, _, _, _, _, _ -> shown.add(text.toString()) },
            onComplete = { completed++ }
        )
        typewriter.setText("明天晴，有风")
        idleUntil { completed == 1 }

        // The new text is a prefix of the old one.
        typewriter.setText("明天晴")
        idleUntil { completed == 2 }

        // The last text reported must be the new, shorter one, not the longer first text.
        assertEquals("明天晴", shown.last())
    }

    /**
     * Stops after five seconds, so a typewriter that never completes leads to a failed assertion
     * rather than an endless loop.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }
}
