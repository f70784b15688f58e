package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.historytab.historynotelist

/**
 * 历史笔记列表 -- 选择模式
 *
 */
enum class SelectMode {

    // 根据每个item的状态决定
    NORMAL,

    // 全选
    ALL,

    // 只显示，不可用
    DISABLE
}
