package com.qualenex.diandian.model

/**
 * 滚动事件
 * @param position 滚动到的位置
 * @param isSmooth 是否平滑滚动
 * @param isForce 是否强制滚动
 */
internal data class ChatScrollEvent(
    var position: Int? = null,
    val isSmooth: Boolean = false,
    val isForce: Boolean = true
)
