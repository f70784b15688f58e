/*
 * Builds scene-specific snapshots from one shared element list. project dispatches on the target
 * scene, and each scene function picks its steps. Those steps then go to buildSnapshot, which
 * returns null when there is no message id or no steps. Only visible
 * DotsAdaptiveThinkingStepElement instances count, and all other element kinds are ignored.
 */
package com.lorvodex.dots.data.thinking

import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.dots.element.output.DotsAdaptiveThinkingStepElement

/** 两个消费面都从同一组元素生成快照。 */
object DotsAdaptiveThinkingSnapshotProjector {
    /**
     * Through this entry, SOURCE_PANEL gets no supplement steps, so its steps match the bubble's
     * and only targetScene differs. To include supplement steps, call projectSourcePanel directly.
     */
    fun project(
        fullElements: List<ChatAgentElement>,
        thinkingMsgId: String,
        targetScene: DotsAdaptiveThinkingTargetScene,
        runtimeStatus: DotsAdaptiveThinkingRuntimeStatus
    ): DotsAdaptiveThinkingSnapshot? = when (targetScene) {
        DotsAdaptiveThinkingTargetScene.THINKING_BUBBLE -> {
            projectThinkingBubble(fullElements, thinkingMsgId, runtimeStatus)
        }
        DotsAdaptiveThinkingTargetScene.SOURCE_PANEL -> {
            projectSourcePanel(
                panelSupplementSteps = emptyList(),
                fullElements = fullElements,
                thinkingMsgId = thinkingMsgId,
                runtimeStatus = runtimeStatus
            )
        }
    }

    /** 思考气泡只取可见的思考步骤。 */
    fun projectThinkingBubble(
        fullElements: List<ChatAgentElement>,
        thinkingMsgId: String,
        runtimeStatus: DotsAdaptiveThinkingRuntimeStatus
    ): DotsAdaptiveThinkingSnapshot? = buildSnapshot(
        steps = fullElements.visibleAdaptiveThinkingSteps(),
        thinkingMsgId = thinkingMsgId,
        targetScene = DotsAdaptiveThinkingTargetScene.THINKING_BUBBLE,
        runtimeStatus = runtimeStatus
    )

    /** 处理中时先拼入可见的 model_thinking 补充步骤，再拼入全部可见步骤。 */
    fun projectSourcePanel(
        panelSupplementSteps: List<DotsAdaptiveThinkingStepElement>,
        fullElements: List<ChatAgentElement>,
        thinkingMsgId: String,
        runtimeStatus: DotsAdaptiveThinkingRuntimeStatus
    ): DotsAdaptiveThinkingSnapshot? = buildSnapshot(
        steps = (if (runtimeStatus == DotsAdaptiveThinkingRuntimeStatus.PROCESSING) {
            // Example: supplements [visible model_thinking A, hidden model_thinking B, visible
            // other-kind C] with visible full steps [D] give [A, D] while PROCESSING.
            panelSupplementSteps.filter { it.visible && it.partKind == "model_thinking" }
        } else {
            // In any status other than PROCESSING, supplements are dropped entirely and the same
            // example gives just [D].
            emptyList()
        }).plus(fullElements.visibleAdaptiveThinkingSteps()),
        thinkingMsgId = thinkingMsgId,
        targetScene = DotsAdaptiveThinkingTargetScene.SOURCE_PANEL,
        runtimeStatus = runtimeStatus
    )

    private fun buildSnapshot(
        steps: List<DotsAdaptiveThinkingStepElement>,
        thinkingMsgId: String,
        targetScene: DotsAdaptiveThinkingTargetScene,
        runtimeStatus: DotsAdaptiveThinkingRuntimeStatus
    ): DotsAdaptiveThinkingSnapshot? {
        // 缺少消息 id 或没有步骤时不生成快照。
        if (thinkingMsgId.isEmpty()) return null
        // A source panel can pass this check on supplement steps alone, even when fullElements has
        // no visible steps.
        if (steps.isEmpty()) return null

        return DotsAdaptiveThinkingSnapshot(
            thinkingMsgId = thinkingMsgId,
            targetScene = targetScene,
            runtimeStatus = runtimeStatus,
            steps = steps
        )
    }

    /**
     * Keeps the original element order, which sets the order of steps in the event.
     */
    private fun List<ChatAgentElement>.visibleAdaptiveThinkingSteps(): List<DotsAdaptiveThinkingStepElement> =
        filterIsInstance<DotsAdaptiveThinkingStepElement>().filter { it.visible }
}
