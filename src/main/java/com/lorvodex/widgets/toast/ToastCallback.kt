package com.lorvodex.widgets.toast

import android.content.Context

/**
 * Set as ToastUtils.callback to hear when a toast view leaves the screen.
 */
interface ToastCallback {
    fun onToastDismissed(
        content: String?,
        direction: String?,
        reason: Throwable?,
        displayDuration: Long?,
        showDelay: Long?,
        activity: Context?
    )
}
