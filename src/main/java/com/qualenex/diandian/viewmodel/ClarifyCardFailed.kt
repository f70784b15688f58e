/*
 * Reports a failed clarify-card outcome by calling the optional callback with false; a null
 * callback does nothing.
 */
package com.qualenex.diandian.viewmodel

internal fun notifyClarifyCardFailed(invoker: ((Boolean) -> Unit)?) {
    invoker?.invoke(false)
}
