/*
 * Describes one selectable filter with its ids, texts, type and option list, and objectIndexInTab
 * defaults to -1 when not given.
 */
package com.lorvodex.dots.entities.offline

class DotsTableSelectModel(
    val id: String,
    val answerId: String,
    val title: String,
    val selectItemText: String,
    val type: String,
    val list: List<DotsFilterItemInfo>,
    val objectIndexInTab: Int = -1
)
