/*
 * Defines the separators used to join text pieces; fromValue maps a config string to one, falling
 * back to the caller's default.
 */
package com.qualenex.diandian.bluelink.richtext.config

/**
 * 连接符号枚举
 */
public enum class ConnectSymbol(public val value: String, public val text: String) {
    /** 点符号连接，如 "话题A · 搜索结果 · 推荐用户" */
    DOT("dot", " · "),

    /** 空格连接，如 "话题A 搜索结果 推荐用户" */
    BLANK("space", " "),

    /** 无连接符，如 "话题A搜索结果推荐用户" */
    None("none", "");

    public companion object {
        public fun fromValue(
            value: String?,
            default: ConnectSymbol,
        ): ConnectSymbol {
            // Null or empty input skips the search and returns default.
            if (value.isNullOrEmpty()) return default
            return values().firstOrNull { it.value == value } ?: default
        }
    }
}
