package com.lorvodex.widgets.dialog

/**
 * How XYAlertDialog lays out its bottom row of normal buttons.
 */
enum class ButtonDirection {
    NORMAL, REVERSE, VERTICAL
}
