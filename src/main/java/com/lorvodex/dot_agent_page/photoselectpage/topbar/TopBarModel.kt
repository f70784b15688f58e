/*
 * Immutable top bar state: album title and whether the picker is expanded.
 */
package com.lorvodex.dot_agent_page.photoselectpage.topbar

data class TopBarModel(
    /** 当前相册名称，默认"最近项目" */
    val currentAlbumName: String = "最近项目",
    /** 相册下拉选择面板是否展开 */
    val isAlbumPickerExpanded: Boolean = false
)
