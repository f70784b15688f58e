package com.lorvodex.chat_agent.element

/**
 * [ChatAgentStreamDataProcessor.resolveMergeTarget] 的合并目标。
 */
sealed class MergeTarget {
    /**
     * 合并到列表中 [index] 处的元素。
     */
    data class At(val index: Int) : MergeTarget()

    /**
     * 不合并。
     */
    data object None : MergeTarget()
}
