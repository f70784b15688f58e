package com.qualenex.diandian.bean

/**
 * 限量版测试号
 */
data class BetaCodeAccount(
    val userName: String,
    val accountType: String,
    val avatarUrl: String,
    var isSelected: Boolean = false
)
