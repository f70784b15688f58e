package com.lorvodex.dots.element.output.engagebar

/**
 * Which engage bar buttons a message shows; a missing config shows them all.
 */
data class DotsInteractionDisplayConfig(
    val hasButtonCopy: Boolean = true,
    val hasButtonDislike: Boolean = true,
    val hasButtonUnLike: Boolean = true,
    val hasRetry: Boolean = true,
    val hasButtonShare: Boolean = true,
    val hasButtonCollect: Boolean = true,
)
