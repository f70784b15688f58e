package com.qualenex.diandian.model

/**
 * 代表菜单内的一个分区。
 * 菜单可以根据其布局要求被划分为不同的分区。
 */
sealed class MenuSection {
    /**
     * 网格分区。
     *
     * @property items 该分区中的菜单项列表。这些项目应以网格形式布局。
     */
    data class GridSection(val items: List<MenuItem>) : MenuSection()

    /**
     * 满宽分区。
     *
     * @property items 该分区中的菜单项列表。这些项目应以满宽形式布局 (每个项目占一行)。
     */
    data class FullWidthSection(val items: List<MenuItem>) : MenuSection()
}
