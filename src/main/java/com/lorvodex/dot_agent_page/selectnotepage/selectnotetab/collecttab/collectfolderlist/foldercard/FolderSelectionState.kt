package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectfolderlist.foldercard

/**
 * 收藏夹卡片选中枚举类
 * */
enum class FolderSelectionState {
    NONE,//全部未选择
    /**
     * Sent to the DSL as not all selected, the same as NONE.
     */
    DISABLE,//不可选择
    ALL, // 全部选中
}
