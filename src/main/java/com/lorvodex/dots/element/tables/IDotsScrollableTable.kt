/*
 * Lets a table report whether it is scrollable.
 */
package com.lorvodex.dots.element.tables

/**
 * 可滚动表格的接口
 */
interface IDotsScrollableTable {
    fun isTableScrollable(): Boolean
}
