package com.lorvodex.widgets.dialog

/**
 * The shape of the alert dialog's header image.
 */
enum class CoverType {
    NORMAL,
    CIRCLE
}
