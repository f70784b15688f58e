/*
 * Inflates the ask-text binding through a themed wrapper whose getDisplay returns the activity
 * window's default display. The selection layout should start inactive, with empty text and start
 * index -1. A TextView added straight into the layout is then found by collectCandidates. After
 * setTextSelectionSupported(false), a fresh collection leaves it out.
 */
package com.lorvodex.redview.textview.selection

import android.app.Activity
import android.view.ContextThemeWrapper
import android.view.Display
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.qualenex.diandian.databinding.ChatAskTextLayoutBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TextSelectionLayoutBindingTest {
    @Test
    fun askTextBindingInflatesItsSelectionLayoutWithNothingSelected() {
        val activity = Robolectric.setupActivity(Activity::class.java)
        // Robolectric's activity context has no display of its own; the layout reads the window's
        val context = object : ContextThemeWrapper(activity, 0) {
            override fun getDisplay(): Display = activity.windowManager.defaultDisplay
        }
        // With attach set to false, the FrameLayout only supplies layout params and the binding
        // root stays detached.
        val binding = ChatAskTextLayoutBinding.inflate(LayoutInflater.from(context), FrameLayout(context), false)
        val layout = binding.textSelectionLayout
        assertEquals(Status.INACTIVE, layout.getSelectionStatus())
        assertEquals("", layout.getSelectionText())
        // -1 marks that no start has been chosen.
        assertEquals(-1, layout.getStartIndex())
        // a visible TextView inside the layout is a candidate until it opts out
        val text = TextView(activity).apply { setText("hello") }
        layout.addView(text)
        val candidates = mutableListOf<TextSelectionLayout.Candidate>()
        layout.collectCandidates(layout, candidates)
        assertTrue(candidates.any { it.textView === text })
        text.setTextSelectionSupported(false)
        // Cleared so the second check sees only what the second collection adds.
        candidates.clear()
        layout.collectCandidates(layout, candidates)
        assertTrue(candidates.none { it.textView === text })
    }
}
