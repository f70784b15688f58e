/*
 * Returns a fixed register-action-handler error text on every invocation, reading no state.
 */
package com.lorvodex.android.xycanvas.internal

internal object RegisterActionHandlerErrorMessage : () -> String {

    override fun invoke(): String = "register action handler error"
}
