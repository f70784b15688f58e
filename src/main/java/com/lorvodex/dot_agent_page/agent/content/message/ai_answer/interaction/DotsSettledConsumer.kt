/*
 * Waits for the content-layout-settled action, then posts page.notifyLayoutReady to the view's
 * message queue so it runs on a later loop turn instead of inside consumeAction. isFinish is
 * ignored.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai_answer.interaction

import android.view.View
import com.lorvodex.business_framework.action_dispatcher.ActionConsumer
import com.lorvodex.dots.DotsPageActivityAction

/**
 * 订阅 [DotsPageActivityAction.ContentLayoutSettledAction]，
 * 收到后通过 [View.post] 推迟到下一次消息循环，再通知 [NordaDorInteractionElementPage]。
 */
internal class DotsSettledConsumer(
    private val view: View,
    private val page: NordaDorInteractionElementPage,
) : ActionConsumer<DotsPageActivityAction.ContentLayoutSettledAction>() {

    /**
     * Each action posts its own runnable, so three settled actions in a row produce three
     * notifyLayoutReady calls.
     */
    override fun consumeAction(action: DotsPageActivityAction.ContentLayoutSettledAction, isFinish: Boolean) {
        // 推迟到 view 的下一次消息循环再通知页面
        view.post { runAfterSettled(page) }
    }

    companion object {

        private fun runAfterSettled(page: NordaDorInteractionElementPage) {
            page.notifyLayoutReady()
        }
    }
}
