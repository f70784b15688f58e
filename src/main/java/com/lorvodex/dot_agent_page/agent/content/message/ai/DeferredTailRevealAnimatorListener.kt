/*
 * Puts a view back to full opacity and zero vertical offset once its animation ends or is
 * cancelled.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class DeferredTailRevealAnimatorListener(
    private val view: View,
    private val binder: DotsAIMessageItemBinder,
    private val revealTailRunnable: Runnable
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        // On end, it also detaches itself from the view's animator and removes the pending tail
        // reveal runnable from the binder's main handler.
        view.animate().setListener(null)
        binder.mainHandler.removeCallbacks(revealTailRunnable)
        view.alpha = 1f
        view.translationY = 0f
    }

    override fun onAnimationCancel(animation: Animator) {
        view.alpha = 1f
        view.translationY = 0f
    }
}
