/*
 * Pairs a DotsRenderTerminal with a millisecond timestamp as an immutable value.
 */
package com.lorvodex.dots.apm.render

data class DotsRenderTerminalRecord(
    val terminal: DotsRenderTerminal,
    val timestampMs: Long,
)
