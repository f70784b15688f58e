package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.historytab.historynotelist

/**
 * 历史笔记列表 -- 页面状态
 *
 */
sealed class HistoryNoteListViewState {

    // 正常列表状态
    object Normal : HistoryNoteListViewState()

    // 空状态
    object Empty : HistoryNoteListViewState()

    // 加载中
    object Loading : HistoryNoteListViewState()

    // 错误状态
    object Error : HistoryNoteListViewState()

}
