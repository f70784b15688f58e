/*
 * Patches the source header at stream end. Each Spark element using the dots_source_header
 * template sets updated, fills cardIdFromDeeplink from its data while that is still empty, and has
 * its data rewritten by applyDataReadyToDeeplink with the data-ready flag, aiMsgId and replyTo.
 * The Ref holders let the caller see the flag and card id after the update runs.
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
 * 流结束时的 source header patch，与 [SourcePanelDataReadyUpdate] 相同；
 * 若 [cardIdFromDeeplink] 仍为空，额外从 deeplink 中提取 cardId。
 */
class SourcePanelDataReadyOnEndUpdate(
    private val updated: Ref.BooleanRef,
    private val cardIdFromDeeplink: Ref.ObjectRef<String>,
    private val handler: DotsPageStreamDataHandler,
    private val aiMsgId: String,
    private val replyTo: String,
) : Lambda<Unit>(2), Function2<MessageUpdateScope, ChatAgentMessageModel, Unit> {
    override fun invoke(scope: MessageUpdateScope, model: ChatAgentMessageModel) {
        if (PatchProxy.proxyVoid2Para(scope, model, this, SourcePanelDataReadyOnEndUpdate::class.java, 72158)) return
        // The fields are read into locals once, before the loop, and the per-element lambdas use
        // these locals.
        val uUpdated = updated
        val uCardId = cardIdFromDeeplink
        val uAiMsgId = aiMsgId
        val uReplyTo = replyTo
        scope.copyElements().forEachIndexed { index, element ->
            if (element is DotsSparkElement && element.templateName == "dots_source_header") {
                uUpdated.element = true
                // The first header whose extraction yields a non-empty id fixes the card id. If
                // extraction returns an empty string, the next header tries again.
                if (uCardId.element.isEmpty()) {
                    uCardId.element = handler.extractCardIdFromDeeplink(element.data)
                }
                val patchedData = handler.applyDataReadyToDeeplink(element.data, true, uAiMsgId, uReplyTo)
                // The element is replaced with a copy carrying the patched data, not changed in
                // place.
                scope.transformAt(index) { current ->
                    (current as DotsSparkElement).copy(data = patchedData)
                }
            }
        }
    }
}
