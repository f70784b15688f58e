/*
 * Declares a binding for the voice gesture layer that exposes only close.
 */
package com.lorvodex.dots.input.feature

public interface VoiceGestureBinding {
    public fun close()
}
