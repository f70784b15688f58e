/*
 * Holds a folder's selection state: its select mode plus two lists of ids, compared by value.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectfolderlist

import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectnotelist.SelectMode

data class FolderDetailCache(
    val selectMode: SelectMode,
    val selectedIds: List<String>,
    val firstFewSelectedIds: List<String>
)
