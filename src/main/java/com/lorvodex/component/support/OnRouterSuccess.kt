/*
 * Callback for a successful navigation, annotated to be called on the UI thread.
 */
package com.lorvodex.component.support

import androidx.annotation.UiThread
import com.lorvodex.component.impl.data.RouterSuccResult

interface OnRouterSuccess {
    @UiThread
    fun onSuccess(result: RouterSuccResult)
}
