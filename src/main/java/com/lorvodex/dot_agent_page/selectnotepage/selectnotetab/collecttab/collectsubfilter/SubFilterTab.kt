package com.lorvodex.dot_agent_page.selectnotepage.selectnotetab.collecttab.collectsubfilter

/**
 * 收藏下的二级过滤 tab
 *
 * - [ALL]：全部收藏笔记
 * - [FOLDER]：专辑
 */
enum class SubFilterTab {
    /**
     * applyTab handles every value. A new value needs its own branch there.
     */
    ALL,
    FOLDER
}
