/*
 * Zero-argument callback that does nothing, for callers that require a function.
 */
package com.lorvodex.dot_agent_page

internal object EnsureAtLatestSessionNoOp : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
