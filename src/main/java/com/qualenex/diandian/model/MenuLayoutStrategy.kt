/*
 * Derives a MenuLayoutConfig from menu items: only GRID items count, setting the column number,
 * while mode, one row and vertical orientation stay fixed.
 */
package com.qualenex.diandian.model

/**
 * 菜单布局策略类。
 * 根据输入的菜单项列表动态计算布局配置。
 */
object MenuLayoutStrategy {

    /**
     * 根据输入的菜单项列表动态计算布局配置。
     *
     * 列数为 [LayoutType.GRID] 类型菜单项的数量。
     * 网格项目以一行垂直排列展示。
     *
     * @param items 要布局的菜单项列表。
     * @return 计算得到的 [MenuLayoutConfig] 菜单布局配置实例。
     */
    fun calculateLayout(
        items: List<MenuItem>
    ): MenuLayoutConfig {
        val gridItems = items.filter { it.layoutType == LayoutType.GRID }
        // E.g. FollowUp, Collect, Share gives 2 columns; an empty list gives 0.
        val columns = gridItems.size
        val rows = 1
        val orientation = ItemOrientation.VERTICAL

        return MenuLayoutConfig(
            mode = MenuLayoutMode.SINGLE_ROW_VERTICAL,
            gridColumns = columns,
            itemOrientation = orientation,
            rowCount = rows
        )
    }
}
