/*
 * Immutable details of one clicked history item; equality and hashing compare all four fields.
 */
package com.lorvodex.dot_agent_page.history.element.list.item

data class NordaDorHistoryItemClickInfo(
    val intentId: String,
    val startCreateAt: Long,
    val endCreateAt: Long,
    val sessionId: String,
)
