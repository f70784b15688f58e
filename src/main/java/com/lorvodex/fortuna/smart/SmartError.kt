package com.lorvodex.fortuna.smart

/**
 * 错误信息。
 */
data class SmartError(
    val code: String,
    val message: String
)
