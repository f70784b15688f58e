package com.lorvodex.dot_agent_page.agent.input.input_bar

import com.lorvodex.business_framework.action_dispatcher.ActionConsumer
import com.lorvodex.business_framework.action_dispatcher.XhsAction

private class StickyActionConsumer(private val onAction: (XhsAction) -> Unit) : ActionConsumer<XhsAction>() {
    /**
     * Intercept is always on; every action reaches onAction whatever intercepted says.
     */
    override fun isInterceptEnabled(): Boolean = true

    override fun consumeAction(action: XhsAction, intercepted: Boolean) {
        onAction(action)
    }
}
