/*
 * Callback for a failed navigation, annotated to be called on the UI thread.
 */
package com.lorvodex.component.support

import androidx.annotation.UiThread
import com.lorvodex.component.impl.data.RouterErrorResult

interface OnRouterError {
    @UiThread
    fun onError(errorResult: RouterErrorResult)
}
