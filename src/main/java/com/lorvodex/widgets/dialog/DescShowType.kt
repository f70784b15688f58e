package com.lorvodex.widgets.dialog

/**
 * How the alert dialog lays out its description text.
 */
enum class DescShowType {
    CENTER,
    LEFT,
    LEFT_SCROLL
}
