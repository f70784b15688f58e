/*
 * Immutable ask-message record whose query state changes only by copying into a new instance.
 */
package com.qualenex.diandian.model

import android.content.res.Resources
import android.util.TypedValue

/**
 * The default marginTop converts 20 dp to pixels with the system display metrics and truncates, so
 * a density of 2.625 gives 52.
 */
data class ChatAskUnsupported constructor(
    override val uuid: String,
    override var msgId: String,
    override var timestamp: String? = null,
    override var queryState: QueryState = QueryState.Default,
    // 20dp by default
    override var marginTop: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        20f,
        Resources.getSystem().displayMetrics
    ).toInt(),
    override var traceId: String?,
    override val event: String? = null, //待发送消息标签
    override var seqId: Int? = null, // 消息顺序id
) : ChatAsk, ChatMessageMargin {
    override fun updateQueryState(newState: QueryState): ChatAsk {
        // copy keeps every other field, including msgId and seqId, and leaves the receiver
        // unchanged.
        return copy(queryState = newState)
    }
}
