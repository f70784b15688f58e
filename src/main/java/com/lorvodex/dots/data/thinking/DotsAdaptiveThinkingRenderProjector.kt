/*
 * The message overload reads the elements, id, runtime status and upgrade flag from a
 * DotsAIMessage and passes them to the four-argument overload. That overload chooses a Mode and
 * builds at most one element through toShortLoading or toRnBubble. A null result means the message
 * has no thinking step elements at all. A HIDDEN projection with an empty list means steps exist
 * but nothing should be shown.
 */
package com.lorvodex.dots.data.thinking

import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.dots.element.output.DotsAdaptiveThinkingStepElement
import com.lorvodex.dots.element.output.DotsThinkingElement
import com.lorvodex.dots.element.output.rn.DotsRNElement
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * 将真实 part facts + local upgrade 投影成 UI 消息元素。
 *
 * 渲染映射：
 * - `PROCESSING`：已升级时为 `RN_BUBBLE`，否则为 `SHORT_LOADING` 短气泡；
 * - `SKIPPED`：以 tool_call 步骤生成 `SHORT_LOADING` 短气泡；
 * - `COMPLETED`/`CANCELLED`/`ERROR` 或无可见步骤：`HIDDEN`。
 */
internal object DotsAdaptiveThinkingRenderProjector {

    /**
     * Key under which the RN bubble's params carry the message id; the same id is also used as the
     * element id.
     */
    const val PARAM_THINKING_MSG_ID = "thinking_msg_id"
    const val RN_MAX_HEIGHT_DP = 210
    const val RN_MODULE_NAME = "diandian/thinking-bubble"

    enum class Mode {
        SHORT_LOADING,
        RN_BUBBLE,
        HIDDEN,
    }

    data class Projection(
        val elements: List<ChatAgentElement>,
        val mode: Mode,
    )

    fun project(message: DotsAIMessage): Projection? {
        val result: PatchProxyResult =
            PatchProxy.proxy1Para(message, this, DotsAdaptiveThinkingRenderProjector::class.java, 72970)
        if (result.isSupported) return result.result as Projection?
        return project(
            fullElements = message.fullElements,
            thinkingMsgId = message.id,
            runtimeStatus = message.adaptiveThinkingRuntimeStatus,
            longUpgraded = message.adaptiveThinkingLongUpgraded,
        )
    }

    fun project(
        fullElements: List<ChatAgentElement>,
        thinkingMsgId: String,
        runtimeStatus: DotsAdaptiveThinkingRuntimeStatus,
        longUpgraded: Boolean,
    ): Projection? {
        val result: PatchProxyResult = PatchProxy.proxy4Para(
            fullElements, thinkingMsgId, runtimeStatus, longUpgraded, this,
            DotsAdaptiveThinkingRenderProjector::class.java, 72972
        )
        if (result.isSupported) return result.result as Projection?
        val thinkingSteps = fullElements.filterIsInstance<DotsAdaptiveThinkingStepElement>()
        // With no step elements, visible or not, the result is null rather than a HIDDEN
        // projection.
        if (thinkingSteps.isEmpty()) return null
        // The first visible step of any part kind, whether model_thinking or tool_call, drives the
        // PROCESSING short bubble.
        val firstVisibleStep = thinkingSteps.filter { it.visible }.firstOrNull()

        return when (runtimeStatus) {
            DotsAdaptiveThinkingRuntimeStatus.PROCESSING -> when {
                firstVisibleStep == null -> Projection(emptyList(), Mode.HIDDEN)
                // An upgraded message shows one RN bubble keyed by the message id instead of the
                // step's text.
                longUpgraded -> Projection(listOf(toRnBubble(thinkingMsgId)), Mode.RN_BUBBLE)
                else -> Projection(listOf(toShortLoading(firstVisibleStep)), Mode.SHORT_LOADING)
            }

            DotsAdaptiveThinkingRuntimeStatus.SKIPPED -> {
                // Example: for visible steps [model_thinking, tool_call A, tool_call B], the first
                // step is not a tool_call, so the fallback picks the last visible tool_call, B.
                // With no visible tool_call, the branch shows an empty DotsThinkingElement.
                val visibleToolCall = firstVisibleStep?.takeIf { step ->
                    step.partKind == "tool_call"
                } ?: fullElements.filterIsInstance<DotsAdaptiveThinkingStepElement>()
                    .filter { it.visible && it.partKind == "tool_call" }
                    .lastOrNull()
                // A SKIPPED message with no visible step is hidden.
                if (firstVisibleStep == null) {
                    Projection(emptyList(), Mode.HIDDEN)
                } else {
                    Projection(
                        listOf(visibleToolCall?.let(::toShortLoading) ?: DotsThinkingElement()),
                        Mode.SHORT_LOADING,
                    )
                }
            }

            DotsAdaptiveThinkingRuntimeStatus.COMPLETED,
            DotsAdaptiveThinkingRuntimeStatus.CANCELLED,
            DotsAdaptiveThinkingRuntimeStatus.ERROR -> Projection(emptyList(), Mode.HIDDEN)
        }
    }

    private fun toShortLoading(step: DotsAdaptiveThinkingStepElement): DotsThinkingElement {
        val result: PatchProxyResult =
            PatchProxy.proxy1Para(step, this, DotsAdaptiveThinkingRenderProjector::class.java, 72976)
        if (result.isSupported) return result.result as DotsThinkingElement
        // A step with an empty title shows its content instead, and an empty action becomes
        // "init"; suffix is passed through unchanged.
        return DotsThinkingElement(
            content = step.title.ifEmpty { step.content },
            action = step.action.ifEmpty { "init" },
            suffix = step.suffix,
        )
    }

    private fun toRnBubble(thinkingMsgId: String): DotsRNElement {
        val result: PatchProxyResult =
            PatchProxy.proxy1Para(thinkingMsgId, this, DotsAdaptiveThinkingRenderProjector::class.java, 72979)
        if (result.isSupported) return result.result as DotsRNElement
        return DotsRNElement(
            id = thinkingMsgId,
            moduleName = RN_MODULE_NAME,
            params = mapOf(PARAM_THINKING_MSG_ID to thinkingMsgId),
            height = RN_MAX_HEIGHT_DP,
        )
    }
}
