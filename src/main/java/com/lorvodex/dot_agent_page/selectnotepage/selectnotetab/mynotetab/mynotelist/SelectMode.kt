/*
 * Selection mode held by MyNoteListModel, which defaults it to NORMAL.
 */
package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.mynotetab.mynotelist

enum class SelectMode {
    NORMAL,  // 普通模式，用户可以单独选择item
    ALL,     // 全选模式，所有item都被选中
    DISABLE  // 禁用模式，用于不允许选择的场景
}
