/*
 * One column's items, kept in the order they are added.
 */
package com.lorvodex.dots.element.output.markdown.table

data class DotsTableColumns(val columnList: ArrayList<DotsTableColumnItem> = arrayListOf())
