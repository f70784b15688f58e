/*
 * Lists the two values a VoiceInputContext trigger can take.
 */
package com.lorvodex.dots.input.api

enum class VoiceInputTrigger {
    INPUT_BOX,
    VOICE_BOX,
}
