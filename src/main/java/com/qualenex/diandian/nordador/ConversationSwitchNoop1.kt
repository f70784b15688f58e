/*
 * Shared no-argument callback whose invocation has no effect at all.
 */
package com.qualenex.diandian.nordador

internal object ConversationSwitchNoop1 : () -> Unit {
    override fun invoke() {
    }
}
