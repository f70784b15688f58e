/*
 * Holds an ask-type chat card with its card data and original text, and takes part in
 * multi-select, ask and margin handling.
 */
package com.qualenex.diandian.model

import android.content.res.Resources
import android.util.TypedValue

/**
 * marginTop defaults to 20dp converted to pixels with the system display metrics and truncated by
 * toInt; at density 2.75 that is 55.
 */
data class ChatAskXhsCard(
    override val uuid: String,
    override var msgId: String,
    val cardData: XhsCardData,
    val originContent: String,
    var url: String? = null,
    override var marginTop: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        20f,
        Resources.getSystem().displayMetrics
    ).toInt(),
    override var queryState: QueryState = QueryState.Default,
    override var timestamp: String? = null,
    override var traceId: String? = null,
    override val event: String? = null,
    override var isSelectedMode: Boolean = false,
    override var isSelected: Boolean = false,
    override var isSupportLongPress: Boolean = true,
    override var isSupportCollect: Boolean = true,
    override var seqId: Int? = null
) : ChatMultipleSelect, ChatAsk, ChatMessageMargin {

    /**
     * Returns a copy with only queryState replaced, so callers must keep the returned value.
     */
    override fun updateQueryState(newState: QueryState): ChatAsk {
        return copy(queryState = newState)
    }
}
