/*
 * Carries the ids taken from the newest placeholder message that a history scan finds.
 */
package com.lorvodex.dots.data.recovery

data class DotsPlaceholderRound(
    val msgId: String,
    val replyTo: String,
    val requestId: String,
)
