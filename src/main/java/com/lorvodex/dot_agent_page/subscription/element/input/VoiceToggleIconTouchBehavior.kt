/*
 * Wraps a voice touch behaviour and delegates everything except interception and click. It never
 * intercepts while the keyboard is shown or the bar is already in VoiceBar state; otherwise the
 * wrapped behaviour decides.
 */
package com.lorvodex.dot_agent_page.subscription.element.input

import android.view.View
import com.lorvodex.dot_agent_page.agent.input.input_bar.InputBarState
import com.lorvodex.dot_agent_page.agent.input.modality.DotsVoiceInputModality

internal class VoiceToggleIconTouchBehavior(
    private val behavior: DotsVoiceInputModality.TouchBehavior,
    private val element: DotsSubscriptionInputBarElement,
) : DotsVoiceInputModality.TouchBehavior by behavior {

    override fun shouldIntercept(view: View): Boolean {
        if (element.isKeyboardShown) return false
        if (element.viewModel.getInputBarState() is InputBarState.VoiceBar) return false
        return behavior.shouldIntercept(view)
    }

    /**
     * The click is not forwarded to the wrapped behaviour; it runs the view's own click handling.
     */
    override fun onClick(view: View) {
        view.performClick()
    }
}
