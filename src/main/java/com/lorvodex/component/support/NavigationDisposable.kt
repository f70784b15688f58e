package com.lorvodex.component.support

import com.lorvodex.component.impl.RouterRequest

/**
 * Handle of a navigation in progress; cancelling it stops the navigation and reports the cancellation.
 */
interface NavigationDisposable {
    fun cancel()

    fun cancel(cancellationCause: String?)

    fun getRequest(): RouterRequest?

    fun isCanceled(): Boolean
}
