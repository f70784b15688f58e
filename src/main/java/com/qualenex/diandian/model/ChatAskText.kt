/*
 * Holds one user text question in the chat as a data class whose fields serve the multi-select,
 * ask and margin interfaces. Most display flags are mutable vars. marginTop defaults to 20dp
 * turned into pixels with the system display metrics.
 */
package com.qualenex.diandian.model

import android.content.res.Resources
import android.util.TypedValue

/**
 * c端文本问题model
 */
data class ChatAskText(
    override val uuid: String,
    override var msgId: String,
    val content: String,
    var isLottery: Boolean = false,
    override var timestamp: String? = null,
    override var queryState: QueryState = QueryState.Default,
    override var traceId: String? = null, // trace_id
    override val event: String? = null, // 事件类型，区别消息类型
    var isFinish: Boolean = false,
    var isShowAngle: Boolean = true, // 是否显示角度仪 默认显示
    override var marginTop: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        20f,
        Resources.getSystem().displayMetrics
    ).toInt(),
    override var isSelectedMode: Boolean = false, //是否开启多选模式
    override var isSelected: Boolean = false, //是否选中该条消息
    override var isSupportLongPress: Boolean = true, //是否支持长按
    override var isSupportCollect: Boolean = true,
    override var seqId: Int? = null,
    var isLatest: Boolean = false,
) : ChatMultipleSelect, ChatAsk, ChatMessageMargin {
    /**
     * copy builds a new instance that differs only in queryState, so this object keeps its old
     * state and callers must use the returned value.
     */
    override fun updateQueryState(newState: QueryState): ChatAsk = copy(queryState = newState)
}
