package com.lorvodex.dots.element.output

import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.dots.element.DotsElement

/**
 * Dots 冷启动引导项
 * 
 * 包含冷启动引导文本和关键词列表
 * 
 * @param dataId 元素唯一ID
 * @param guideText 引导文本
 * @param entities 关键词列表
 * @param businessType 业务类型
 * @param hasLoadedHistory 是否已加载历史消息
 * @param isNewUser 是否新用户
 * @param requestId 请求ID
 * @param guideTextSource 引导文本来源
 * @param displayMode 展示模式（全量、仅标题）
 * @param animate set when the title is revealed; a differing value counts as changed content
 */
data class DotsColdStartGuideElement(
    val dataId: String = "",
    val guideText: String = "",
    val entities: List<DotsColdStartGuideEntity> = emptyList(),
    val businessType: String = "",
    val hasLoadedHistory: Boolean = false,
    val isNewUser: Boolean = false,
    val requestId: String = "",
    val guideTextSource: String = "",
    val displayMode: DisplayMode = DisplayMode.FULL,
    val animate: Boolean = false
) : DotsElement() {
    
    override fun name(): String {
        return ELEMENT_NAME
    }

    /**
     * Relies on data-class equality, so every field counts, including requestId and each entity's
     * actionParams map; any single difference reports changed content.
     */
    override fun isSameContent(other: ChatAgentElement): Boolean {
        return (other is DotsColdStartGuideElement) && (this == other)
    }

    companion object {
        /**
         * Returned by name(); kept as a const so callers can match the name without an instance.
         */
        const val ELEMENT_NAME = "dots_cold_start_guide"
    }

    enum class DisplayMode {
        FULL,
        TITLE_ONLY
    }
}
