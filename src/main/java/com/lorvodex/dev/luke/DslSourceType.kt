package com.lorvodex.dev.luke

/**
 * DslSourceType.kt: DSL 调试来源类型（ASSETS / DOWNLOAD / UNKNOWN）。
 */
enum class DslSourceType(val value: String) {
    /**
     * Each constant carries a capitalised label in value, separate from its name.
     */
    ASSETS("Assets"),
    DOWNLOAD("Download"),
    UNKNOWN("Unknown"),
}
