package com.qualenex.diandian.model

/**
 * 菜单布局配置数据类。
 *
 * @property mode 布局模式（[MenuLayoutMode]）。
 * @property gridColumns 网格列数。
 * @property itemOrientation 菜单项的排列方向。
 * @property rowCount 网格的行数。
 */
data class MenuLayoutConfig(
    val mode: MenuLayoutMode,
    val gridColumns: Int,
    val itemOrientation: ItemOrientation,
    val rowCount: Int
)
