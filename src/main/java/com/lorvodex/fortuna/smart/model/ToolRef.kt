package com.lorvodex.fortuna.smart.model

/**
 * 工具调用声明
 */
data class ToolRef(
    val name: String,
    val args: Map<String, Any?>?,
)
