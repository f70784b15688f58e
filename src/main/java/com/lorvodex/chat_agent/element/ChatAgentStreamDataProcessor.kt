package com.lorvodex.chat_agent.element

/**
 * 协议数据预处理器：将原始协议/框架数据（data）转换为标准化的元素列表（elements）。
 *
 * [resolveMergeTarget] 元素进行拼接时，定位应合并的目标元素。
 */
interface ChatAgentStreamDataProcessor<D, E : ChatAgentElement> {
    /**
     * 将协议数据包转换为 ChatAgentElement 列表。
     */
    fun processData(data: D): List<E>

    /**
     * 对已处理完成的元素列表做进一步处理。
     *
     * @param currentList 当前已处理完成的消息元素列表
     * @return 后处理完成后的元素列表
     */
    fun postProcessElements(currentList: List<E>): List<E>

    /**
     * 解析 [element] 应合并到的目标元素。
     *
     * 结果语义：
     * - [MergeTarget.At]：元素应合并进列表中 index 处的元素。
     * - [MergeTarget.None]：不合并。
     *
     * @param elements 当前列表快照
     * @param element 待合并的元素
     * @return [MergeTarget.At]，或 [MergeTarget.None]
     */
    fun resolveMergeTarget(elements: List<E>, element: E): MergeTarget
}
