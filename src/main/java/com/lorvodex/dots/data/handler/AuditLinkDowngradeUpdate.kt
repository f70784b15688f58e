/*
 * Rewrites markdown text in one message through a MessageUpdateScope: each DotsMarkdownElement's
 * parsedText is offered to the render module's downgradeAuditLink, and any downgraded text is
 * written back through transformAt. The loop reads from copyElements() and writes back by index.
 */
package com.lorvodex.dots.data.handler

import com.lorvodex.chat_agent.message.ChatAgentMessageModel
import com.lorvodex.chat_agent.message.MessageUpdateScope
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.element.output.markdown.DotsMarkdownElement
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda

/**
 * 对消息中的 markdown 元素逐个检查：若渲染模块返回降级文本，则回写至 parsedText。
 */
object AuditLinkDowngradeUpdate : Lambda<Unit>(2), Function2<MessageUpdateScope, ChatAgentMessageModel, Unit> {
    override fun invoke(scope: MessageUpdateScope, model: ChatAgentMessageModel) {
        if (PatchProxy.proxyVoid2Para(scope, model, this, AuditLinkDowngradeUpdate::class.java, 72090)) return
        scope.copyElements().forEachIndexed { index, element ->
            if (element is DotsMarkdownElement) {
                // A null result means no downgrade applies, so that element is left untouched.
                DotsModuleCenter.instance.renderModule.downgradeAuditLink(element.parsedText)?.let { degraded ->
                    scope.transformAt(index) { current ->
                        val el = current as DotsMarkdownElement
                        // The existing element is changed in place and the same instance is
                        // returned, unlike the Spark patches, which return a copy.
                        el.parsedText = degraded
                        el
                    }
                }
            }
        }
    }
}
