package com.lorvodex.dots.markdown.parser

import org.commonmark.node.ListItem

/**
 * 带层级的列表项，通过[level]区分不同层级
 */
class DotsListItem(val level: Int) : ListItem()
