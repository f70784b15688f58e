/*
 * Models the closed set of items that planning content can hold, each with a string id, so a
 * `when` over the sealed type can cover every kind without an else branch.
 */
package com.qualenex.diandian.model

import com.qualenex.diandian.bean.DeepResearchBlueData
import com.qualenex.diandian.bean.DeepResearchSource

/**
 * 规划内容项数据模型
 */
sealed class PlanningContentItem {
    abstract val id: String
    
    data class PlanningTaskListItem(
        override val id: String,
        val taskList: TaskList
    ) : PlanningContentItem()
    
    /**
     * Links and note cards default to empty lists and isStreaming to false, so callers must supply
     * only id, title, content and researchId.
     */
    data class PlanningTaskDetailItem(
        override val id: String,
        val title: String,
        val content: String,
        val links: List<DeepResearchBlueData> = emptyList(), // 蓝色框框内容
        val noteCards: List<DeepResearchSource> = emptyList(), // 笔记卡片内容
        val isStreaming: Boolean = false, // 是否正在流式输出
        val researchId: String
    ) : PlanningContentItem()

    /**
     * 富文本内容项
     */
    data class PlanningRichTextItem(
        override val id: String,
        val content: String,
        val isStreaming: Boolean = false
    ) : PlanningContentItem()
}
