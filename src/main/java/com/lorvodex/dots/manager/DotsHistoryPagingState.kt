/*
 * Cursors for both history directions; has-more flags default to false.
 */
package com.lorvodex.dots.manager

data class DotsHistoryPagingState(
    val olderCursor: String? = null,
    val newerCursor: String? = null,
    val hasMoreOlder: Boolean = false,
    val hasMoreNewer: Boolean = false
)
