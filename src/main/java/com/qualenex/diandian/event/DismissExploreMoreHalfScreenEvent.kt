package com.qualenex.diandian.event

import androidx.annotation.Keep

/**
 * 关闭探索更多半屏事件
 */
@Keep
data class DismissExploreMoreHalfScreenEvent(
    val source: String = "" // 发送方标识，用于区分调用来源
)
