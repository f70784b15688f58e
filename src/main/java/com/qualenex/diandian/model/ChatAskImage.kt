/*
 * Models a chat ask message that holds a list of images and implements the ask, margin and
 * multi-select interfaces. Its ids and display flags are mutable in place, but a query state
 * change returns a new copy.
 */
package com.qualenex.diandian.model

import android.content.res.Resources
import android.util.TypedValue

data class ChatAskImage(
    override val uuid: String,
    override var msgId: String,
    val images: List<FileData>,
    // Defaults to 20dp converted to pixels
    override var marginTop: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        20f,
        Resources.getSystem().getDisplayMetrics()
    ).toInt(),
    override var queryState: QueryState = QueryState.Default,
    override var timestamp: String? = null,
    override var traceId: String? = null,
    override val event: String? = null,
    override var isSelectedMode: Boolean = false,
    override var isSelected: Boolean = false,
    override var isSupportLongPress: Boolean = true,
    override var isSupportCollect: Boolean = true,
    var hideRetryButton: Boolean = false,
    override var seqId: Int? = null
) : ChatAsk, ChatMessageMargin, ChatMultipleSelect {
    /**
     * The copy keeps every other field, so callers must use the returned object, because this
     * instance keeps its old state.
     */
    override fun updateQueryState(newState: QueryState): ChatAsk {
        return this.copy(queryState = newState)
    }
}
