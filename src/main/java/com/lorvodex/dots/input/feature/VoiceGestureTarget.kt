/*
 * Enumerates the two targets passed when binding a voice gesture.
 */
package com.lorvodex.dots.input.feature

enum class VoiceGestureTarget {
    TEXT_INPUT,
    VOICE_BAR,
}
