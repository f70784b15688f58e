/*
 * Holds one markdown table inside a chat answer: header cells, rows of cells, completion and
 * finish flags, a top margin in pixels, and a transient column-width cache.
 */
package com.qualenex.diandian.model

import android.content.res.Resources
import android.util.TypedValue

/**
 * The marginTop default converts 22dp with the system display metrics and truncates the result, so
 * 22 × 2.75 = 60.5 becomes 60 px.
 */
data class ChatMarkdownTableData(
    val chatId: String,
    override var msgId: String,
    override var generateId: String,
    val traceId: String,
    var header: List<String> = listOf(),
    override var isSupportCollect: Boolean = false,
    override var isSupportSource: Boolean = true,
    var rows: List<ChatMarkdownTableRowData> = listOf(),
    var isComplete: Boolean = false,
    var isTableContentComplete: Boolean = false,
    var marginTop: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        22f,
        Resources.getSystem().displayMetrics
    ).toInt(),
    override var seqId: Int? = null,
    var isAnswerFinish: Boolean = false,
    var isStreamFinish: Boolean = false,
    var isAnswerEnd: Int? = null,
    var isFullscreen: Boolean = false,
) : ChatAnswerRichItem {
    /**
     * Because it is declared in the body, the generated equals, hashCode and copy ignore it.
     */
    @Transient
    var cachedColumnWidths: IntArray? = null
    @Transient
    var cachedAvailableWidth = 0
}
