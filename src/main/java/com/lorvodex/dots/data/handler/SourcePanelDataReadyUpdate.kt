/*
 * Marks source header Spark elements as data ready while streaming. For each element with the
 * dots_source_header template, it sets updated and replaces the element with a copy whose data has
 * been patched by applyDataReadyToDeeplink using msgId and replyTo. Unlike the stream-end variant,
 * it never reads or sets a card id.
 */
package com.lorvodex.dots.data.handler

import com.lorvodex.chat_agent.message.ChatAgentMessageModel
import com.lorvodex.chat_agent.message.MessageUpdateScope
import com.lorvodex.dots.element.output.DotsSparkElement
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/**
 * 对 dots_source_header 模板的 Spark 元素，将其 data 中的 deeplink 标记为 data ready 并写入
 * msgId/replyTo；命中时置位 [updated]。
 */
class SourcePanelDataReadyUpdate(
    private val updated: Ref.BooleanRef,
    private val handler: DotsPageStreamDataHandler,
    private val msgId: String,
    private val replyTo: String,
) : Lambda<Unit>(2), Function2<MessageUpdateScope, ChatAgentMessageModel, Unit> {
    override fun invoke(scope: MessageUpdateScope, model: ChatAgentMessageModel) {
        if (PatchProxy.proxyVoid2Para(scope, model, this, SourcePanelDataReadyUpdate::class.java, 72144)) return
        val uUpdated = updated
        val uMsgId = msgId
        val uReplyTo = replyTo
        scope.copyElements().forEachIndexed { index, element ->
            if (element is DotsSparkElement && element.templateName == "dots_source_header") {
                // Nothing here resets updated, so once any header is seen it stays true for
                // everything that shares this Ref.
                uUpdated.element = true
                // The patched data comes from the element read in the copy, before transformAt
                // runs.
                val patchedData = handler.applyDataReadyToDeeplink(element.data, true, uMsgId, uReplyTo)
                scope.transformAt(index) { current ->
                    (current as DotsSparkElement).copy(data = patchedData)
                }
            }
        }
    }
}
