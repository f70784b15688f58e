/*
 * Wraps one table row as a list of cell strings, empty by default.
 */
package com.qualenex.diandian.model

data class ChatMarkdownTableRowData(val cells: List<String> = listOf())
