/*
 * Reports a successful clarify-card outcome by calling the optional callback with true; a null
 * callback does nothing.
 */
package com.qualenex.diandian.viewmodel

internal fun notifyClarifyCardSuccess(invoker: ((Boolean) -> Unit)?) {
    invoker?.invoke(true)
}
