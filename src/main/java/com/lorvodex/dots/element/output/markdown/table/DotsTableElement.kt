/*
 * Table chat element named "table" that pairs column-based table data with the raw text, an
 * optional base deeplink and a filter list.
 */
package com.lorvodex.dots.element.output.markdown.table

import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.dots.element.DotsElement
import com.lorvodex.dots.entities.offline.DotsBaseDeeplink
import com.lorvodex.dots.entities.offline.DotsFilterInfo

data class DotsTableElement(
    val tableInfo: DotsTableCommonInfo,
    val baseDeeplink: DotsBaseDeeplink? = null,
    val rawText: String = "",
    val filterList: List<DotsFilterInfo> = emptyList()
) : DotsElement() {
    override fun name(): String {
        return "table"
    }
    override fun isSameContent(other: ChatAgentElement): Boolean {
        return if (other !is DotsTableElement){
            false
        }else{
            // Equality covers all four fields, so the same cells with different raw text or
            // filters do not count as the same content.
            this == other
        }
    }
}
