package com.qualenex.diandian.model

import com.qualenex.diandian.R

/**
 * 菜单项抽象类。
 *
 * [title] 菜单显示名称。
 * [iconResId] 菜单图标资源 ID。
 * [layoutType] 菜单项的布局类型，默认为 [LayoutType.GRID]（网格布局）。
 */
sealed class MenuItem(
    val title: String,
    val iconResId: Int,
    val layoutType: LayoutType = LayoutType.GRID
) {
    /**
     * 追问菜单项。
     * 布局类型为 [LayoutType.FULL_WIDTH]（满宽布局）。
     */
    data object FollowUp : MenuItem("追问", R.drawable.icon_menu_eyes, LayoutType.FULL_WIDTH)

    /**
     * 收藏菜单项。
     * 布局类型为 [LayoutType.GRID]（网格布局）。
     */
    data object Collect : MenuItem("收藏", R.drawable.icon_menu_collect, LayoutType.GRID)

    /**
     * 分享菜单项。
     * 布局类型为 [LayoutType.GRID]（网格布局）。
     */
    data object Share : MenuItem("分享", R.drawable.icon_menu_share, LayoutType.GRID)

    /**
     * 复制菜单项。
     * 布局类型为 [LayoutType.GRID]（网格布局）。
     */
    data object Copy : MenuItem("复制", R.drawable.icon_menu_copy, LayoutType.GRID)

    /**
     * 删除菜单项。
     * 布局类型为 [LayoutType.GRID]（网格布局）。
     */
    data object Delete : MenuItem("删除", R.drawable.icon_menu_delete, LayoutType.GRID)

    /**
     * 多选菜单项。
     * 布局类型为 [LayoutType.GRID]（网格布局）。
     */
    data object MultipleSelect : MenuItem("多选", R.drawable.icon_menu_select, LayoutType.GRID)

    /**
     * 来源菜单项。
     * 布局类型为 [LayoutType.GRID]（网格布局）。
     */
    data object SourceSelect : MenuItem("来源", R.drawable.icon_link_menu, LayoutType.GRID)
}
