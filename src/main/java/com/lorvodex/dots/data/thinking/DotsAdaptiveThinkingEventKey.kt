/*
 * Holds the string keys for adaptive thinking events: consumer ready, snapshot, finish and skip.
 */
package com.lorvodex.dots.data.thinking

internal object DotsAdaptiveThinkingEventKey {
    const val CONSUMER_READY = "adaptive_thinking_consumer_ready"
    const val SNAPSHOT = "adaptive_thinking_snapshot"
    const val FINISH = "adaptive_thinking_finish"
    const val SKIP = "adaptive_thinking_skip"
}
