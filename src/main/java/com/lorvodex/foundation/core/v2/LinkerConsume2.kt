package com.lorvodex.foundation.core.v2

/**
 * Consumer that does nothing, for callers that require a value handler.
 */
internal object LinkerConsume2 : (Any) -> Unit {
    override fun invoke(t: Any) {
        // the value is ignored
    }
}
