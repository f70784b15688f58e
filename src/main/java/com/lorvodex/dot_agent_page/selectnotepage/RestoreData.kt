package com.lorvodex.dot_agent_page.selectnotepage

import com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectnotelist.SelectMode

/**
 * 选择恢复数据
 *
 */
data class RestoreData(
    val selectMode: SelectMode, val idList: List<String>
)
