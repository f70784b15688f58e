/*
 * Posts the fatigue reminder into the chat. invoke delegates to postFatigueHint, which builds a
 * DotsHintMessage from the activity's string resource. It then hands that message to the manager
 * with an immediate write mode and a bottom anchor tag.
 */
package com.qualenex.diandian.nordador

import com.qualenex.diandian.R
import com.lorvodex.chat_agent.message.ChatAgentMessageManager
import com.lorvodex.chat_agent.message.MessageWriteMode
import com.lorvodex.dots.manager.DotsMessageUpdateTag
import com.lorvodex.dots.message.DotsHintMessage
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.internal.Lambda

/**
 * 疲劳提示动作：在消息列表底部立即插入一条提示消息。
 */
class FatigueHintAction(
    private val manager: ChatAgentMessageManager,
    private val activity: NordaDorPageActivity
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        postFatigueHint()
    }
    fun postFatigueHint() {
        // When PatchProxy reports the call as supported, nothing is added and the method returns
        // early.
        if (PatchProxy.proxyVoid0Para(this, FatigueHintAction::class.java, 89691)) {
            return
        }
        // The hint is written at once, anchored to the bottom, and flagged to stay hidden at
        // first.
        manager.addMessage(
            DotsHintMessage(activity.getString(R.string.dots_fatigue_reminder)),
            MessageWriteMode.Immediately,
            DotsMessageUpdateTag.AnchorMessage(
                position = DotsMessageUpdateTag.AnchorMessage.Position.BOTTOM,
                shouldInitiallyHide = true,
            )
        )
    }
}
