/*
 * Reads a message's ordered element list to decide thinking length: one check asks whether any
 * model_thinking step exists, the other whether a tool_call step comes after one. Both checks scan
 * every step element, visible or not, and ignore other element kinds.
 */
package com.lorvodex.dots.data.thinking

import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.dots.element.output.DotsAdaptiveThinkingStepElement
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * 自适应思考长短路由判定。
 */
internal object DotsAdaptiveThinkingLengthPolicy {
    /**
     * 判断消息是否已出现 model_thinking part。
     */
    fun isThinkingChainActivated(fullElements: List<ChatAgentElement>): Boolean {
        val result: PatchProxyResult =
            PatchProxy.proxy1Para(fullElements, this, DotsAdaptiveThinkingLengthPolicy::class.java, 72916)
        // A supported proxy result is returned in place of the method body, here and in the other
        // proxied methods.
        if (result.isSupported) return result.result as Boolean
        return fullElements.asSequence()
            .filterIsInstance<DotsAdaptiveThinkingStepElement>()
            .any { it.partKind == "model_thinking" }
    }

    /**
     * 判断是否满足长链路升级事实。
     *
     * 条件为 model_thinking 之后出现 tool_call；tool_call 先于思考时不升级。
     *
     * @return true 表示应升级为长思考。
     */
    fun shouldUpgradeToLong(fullElements: List<ChatAgentElement>): Boolean {
        val result: PatchProxyResult =
            PatchProxy.proxy1Para(fullElements, this, DotsAdaptiveThinkingLengthPolicy::class.java, 72917)
        if (result.isSupported) return result.result as Boolean
        // Order matters: [tool_call, model_thinking, tool_call] passes over the first tool_call
        // and returns true at the second, while [tool_call, model_thinking] returns false.
        var seenModelThinking = false
        fullElements.forEach { element ->
            if (element !is DotsAdaptiveThinkingStepElement) return@forEach
            when (element.partKind) {
                "model_thinking" -> seenModelThinking = true
                "tool_call" ->
                    if (seenModelThinking) return true
            }
        }
        return false
    }
}
