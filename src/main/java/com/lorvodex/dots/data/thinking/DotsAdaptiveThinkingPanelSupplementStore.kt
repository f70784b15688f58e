/*
 * Keeps a list of visible model_thinking steps for each replyTo key, saved by the first capture
 * that finds such steps for that key. Later captures for the same key are ignored until clear or
 * clearAll removes the entry. steps returns the saved list, or an empty list. The map is a
 * ConcurrentHashMap, so each store and each remove is atomic per key.
 */
package com.lorvodex.dots.data.thinking

import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.dots.element.output.DotsAdaptiveThinkingStepElement
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.util.concurrent.ConcurrentHashMap

/**
 * 自适应思考面板补片的会话级保存器。
 */
internal class DotsAdaptiveThinkingPanelSupplementStore {

    private val stepsByReplyTo = ConcurrentHashMap<String, List<DotsAdaptiveThinkingStepElement>>()

    /**
     * 保存当前消息可见的 model_thinking 步骤副本；同一 replyTo 已有记录时不覆盖。
     *
     * @return true 表示写入成功；replyTo 为空、无可保存步骤或已存在相同 replyTo 的补片时为 false。
     */
    fun captureFirst(replyTo: String, fullElements: List<ChatAgentElement>): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy2Para(
            replyTo, fullElements, this, DotsAdaptiveThinkingPanelSupplementStore::class.java, 72922
        )
        if (result.isSupported) return result.result as Boolean
        if (replyTo.isEmpty()) return false
        // Only visible model_thinking steps are kept, in message order, and each is mapped through
        // copy.
        val steps = fullElements
            .filterIsInstance<DotsAdaptiveThinkingStepElement>()
            .filter { it.visible && it.partKind == "model_thinking" }
            .map(DotsAdaptiveThinkingStepElement::copy)
        // An empty result stores nothing, so a later capture that finds steps can still succeed
        // for this key.
        if (steps.isEmpty()) return false
        // putIfAbsent returns null only when no entry existed, so the check and the store happen
        // as one atomic step.
        return stepsByReplyTo.putIfAbsent(replyTo, steps) == null
    }

    /**
     * @return 指定 replyTo 已保存的思考步骤；不存在时为空列表。
     */
    fun steps(replyTo: String): List<DotsAdaptiveThinkingStepElement> {
        val result: PatchProxyResult =
            PatchProxy.proxy1Para(replyTo, this, DotsAdaptiveThinkingPanelSupplementStore::class.java, 72923)
        if (result.isSupported) return result.result as List<DotsAdaptiveThinkingStepElement>
        return stepsByReplyTo[replyTo].orEmpty()
    }

    fun clear(replyTo: String): Boolean {
        val result: PatchProxyResult =
            PatchProxy.proxy1Para(replyTo, this, DotsAdaptiveThinkingPanelSupplementStore::class.java, 72925)
        if (result.isSupported) return result.result as Boolean
        // An empty key returns false without touching the map; otherwise the result is true only
        // if an entry was removed.
        return replyTo.isNotEmpty() && stepsByReplyTo.remove(replyTo) != null
    }

    fun clearAll() {
        if (PatchProxy.proxyVoid0Para(this, DotsAdaptiveThinkingPanelSupplementStore::class.java, 72929)) return
        stepsByReplyTo.clear()
    }
}
