package com.lorvodex.component.impl

import androidx.annotation.UiThread
import com.lorvodex.component.impl.data.RouterCancelResult
import com.lorvodex.component.impl.data.RouterErrorResult

/**
 * Result of a navigation started with subscribe: exactly one of the three is called, on the main thread.
 * [source] is the context the navigation started from.
 */
interface BiCallback<C, R> {
    @UiThread
    fun onSuccess(source: C?, result: R)

    @UiThread
    fun onError(errorResult: RouterErrorResult)

    @UiThread
    fun onCancel(cancelResult: RouterCancelResult)
}
