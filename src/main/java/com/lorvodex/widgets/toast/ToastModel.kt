package com.lorvodex.widgets.toast

/**
 * Colour model of the toast: NORMAL follows the app's skin, LIGHT and DARK force one look (set from
 * ToastUtils.lightModelActivities / darkModelActivities or by the caller).
 */
enum class ToastModel {
    NORMAL_MODEL,
    LIGHT_MODEL,
    DARK_MODEL
}
