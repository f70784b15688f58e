/*
 * Finishes an answer model: a DotsAIMessage gets its bubble type updated and is then marked
 * finalized, while the safe cast skips any other model type.
 */
package com.lorvodex.dots.data.handler

import com.lorvodex.chat_agent.message.ChatAgentMessageModel
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

/** 把 AI 消息的气泡样式收敛并标记为已完成；非 AI 消息不处理。 */
object MarkAnswerFinalized : Lambda<Unit>(1), Function1<ChatAgentMessageModel, Unit> {
    override fun invoke(model: ChatAgentMessageModel) {
        if (PatchProxy.proxyVoid1Para(model, this, MarkAnswerFinalized::class.java, 72070)) return
        (model as? DotsAIMessage)?.run {
            updateBubbleType()
            finalized = true
        }
    }
}
