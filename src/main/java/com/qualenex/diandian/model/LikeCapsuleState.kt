package com.qualenex.diandian.model

/**
 * 点赞胶囊状态
 */
data class LikeCapsuleState(
    val isVisible: Boolean = false,
    val likedCount: Int = 0
)
