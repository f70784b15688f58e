package com.lorvodex.fortuna.host

/**
 * Toast position enum
 */
enum class ToastPosition {
    /**
     * IToast.showToast uses MIDDLE as its default position.
     */
    TOP,
    MIDDLE,
    BOTTOM
}
