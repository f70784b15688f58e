/*
 * Holds the outcome of an anchor lookup: no anchor, or the found messages with a placeholder
 * round, paging flag and cursor.
 */
package com.lorvodex.dots.entry

import com.lorvodex.dots.data.recovery.DotsPlaceholderRound
import com.lorvodex.dots.message.DotsMessage

/**
 * 锚点查找的分支结果。
 */
sealed class AnchorResult {
    data object NoAnchor : AnchorResult()

    data class HasAnchor(
        val messages: List<DotsMessage>,
        val messagePlaceholder: DotsPlaceholderRound?,
        val hasMore: Boolean,
        val cursor: String,
    ) : AnchorResult()
}
