/*
 * Holds a chat question message that carries product cards and the original text, along with the
 * shared chat message state for query status, multi-select, long press and collecting.
 */
package com.qualenex.diandian.model

import android.content.res.Resources
import android.util.TypedValue
import com.qualenex.diandian.bean.ProductCard

/**
 * The default top margin is 20dp converted to pixels with the system display metrics, and toInt
 * truncates any fraction.
 */
data class ChatAskProductCardList(
    override val uuid: String,
    override var msgId: String,
    val productCards: List<ProductCard>,
    val originContent: String, // 原始消息内容
    override var marginTop: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        20f,
        Resources.getSystem().displayMetrics
    ).toInt(), // 上边距
    override var queryState: QueryState = QueryState.Default,
    override var timestamp: String? = null, // 消息时间戳
    override var traceId: String? = null, // 消息追踪ID
    override val event: String? = null, // IM事件类型
    override var isSelectedMode: Boolean = false, // 多选模式
    override var isSelected: Boolean = false, // 选中
    override var isSupportLongPress: Boolean = true, // 是否支持消息长按
    override var isSupportCollect: Boolean = true, // 是否支持消息收藏
    var hideRetryButton: Boolean = false, // 隐藏重试按钮
    override var seqId: Int? = null, // 消息顺序id
) : ChatMultipleSelect, ChatAsk, ChatMessageMargin {

    override fun updateQueryState(newState: QueryState): ChatAsk {
        // Returns a new instance with the current values of all other fields, including the
        // mutable ones, and leaves this instance unchanged.
        return copy(queryState = newState)
    }
}
