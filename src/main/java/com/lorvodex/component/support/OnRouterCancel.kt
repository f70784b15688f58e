/*
 * Callback for a cancelled navigation, annotated to be called on the UI thread.
 */
package com.lorvodex.component.support

import androidx.annotation.UiThread
import com.lorvodex.component.impl.data.RouterCancelResult

interface OnRouterCancel {
    @UiThread
    fun onCancel(cancelResult: RouterCancelResult)
}
