/*
 * Pairs a voice input trigger with an asrSessionId string.
 */
package com.lorvodex.dots.input.api

data class VoiceInputContext(
    val trigger: VoiceInputTrigger,
    val asrSessionId: String,
)
