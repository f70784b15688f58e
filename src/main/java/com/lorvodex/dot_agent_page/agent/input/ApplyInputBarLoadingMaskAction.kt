/*
 * Dims the two input-bar layouts and blocks their touches while the landing page shows a loading
 * content type, and restores them for any other type. invoke passes each content-type action to
 * applyLoadingState, which sets alpha and the touch listener together, so both layouts always
 * share one state.
 */
package com.lorvodex.dot_agent_page.agent.input

import android.view.View
import android.widget.FrameLayout
import com.lorvodex.dots.DotsContentType
import com.lorvodex.dots.IDotsAction

class ApplyInputBarLoadingMaskAction(
    private val firstLayout: FrameLayout,
    private val secondLayout: FrameLayout,
    private val touchListener: View.OnTouchListener
) : (IDotsAction.LandingPage.DotsContentTypeAction) -> Unit {
    override fun invoke(action: IDotsAction.LandingPage.DotsContentTypeAction) {
        applyLoadingState(action)
    }

    private fun applyLoadingState(action: IDotsAction.LandingPage.DotsContentTypeAction) {
        val isLoading = action.contentType == DotsContentType.CONVERSATION_LOADING ||
                action.contentType == DotsContentType.WELCOME_PAGE_LOADING
        // Conversation or welcome-page loading gives 0.4; every other content type gives full
        // opacity.
        val alpha = if (isLoading) 0.4f else 1.0f

        firstLayout.alpha = alpha
        secondLayout.alpha = alpha

        // While loading, the given listener intercepts touches on the input bar
        if (isLoading) {
            firstLayout.setOnTouchListener(touchListener)
            secondLayout.setOnTouchListener(touchListener)
        } else {
            // Passing null removes the listener set during loading, so touches reach the layouts
            // again.
            firstLayout.setOnTouchListener(null)
            secondLayout.setOnTouchListener(null)
        }
    }
}
