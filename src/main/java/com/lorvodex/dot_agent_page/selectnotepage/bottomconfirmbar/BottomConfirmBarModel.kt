/*
 * Immutable snapshot fed to the bottom confirm bar: selection results by key, the visible tab, the
 * collect sub-tab key and a folder flag.
 */
package com.lorvodex.dot_agent_page.selectnotepage.bottomconfirmbar

import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.SelectTabResult

data class BottomConfirmBarModel(
    val allTabResults: Map<Int, SelectTabResult> = emptyMap(),
    val currentTabIndex: Int = 0,
    val collectActiveSubTabId: Int = 1,
    val hasFolderDetailResults: Boolean = false
)
