/*
 * Facts captured for one rendered frame: time, text counts, bubble size and content state.
 */
package com.lorvodex.dots.apm.render

data class DotsRenderFrameFacts(
    val timestampMs: Long,
    val visibleChars: Int?,
    val streamingTextChars: Int?,
    val bubbleHeightDp: Float?,
    val screenWidthDp: Float?,
    val contentType: String?,
    val contentVersion: Long?,
    val contentCaughtUp: Boolean,
)
