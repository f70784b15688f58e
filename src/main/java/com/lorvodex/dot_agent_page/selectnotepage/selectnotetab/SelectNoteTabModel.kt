package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab

/**
 * SelectNoteTab 模型
 */
data class SelectNoteTabModel(
    val placeholder: Unit = Unit
)
