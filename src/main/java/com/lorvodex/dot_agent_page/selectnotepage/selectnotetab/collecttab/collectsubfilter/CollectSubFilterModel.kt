package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectsubfilter

/**
 * CollectSubFilterElement UI 状态
 *
 * 行可见性由 [hasFolders] 决定：
 *   - hasFolders=true → 整行可见；
 *   - hasFolders=false → 整行隐藏。
 *
 * 计数大于 0 时追加在对应按钮文案之后。
 */
data class CollectSubFilterModel(
    val selectedTab: SubFilterTab = SubFilterTab.ALL,
    val hasFolders: Boolean = true,
    val allNotesCount: Int = 0,
    val foldersCount: Int = 0,
)
