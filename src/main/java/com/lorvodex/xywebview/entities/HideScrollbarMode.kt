package com.lorvodex.xywebview.entities

/**
 * Which scrollbars of a web view to hide.
 */
enum class HideScrollbarMode {
    VERTICAL,
    HORIZONTAL,
    BOTH
}
