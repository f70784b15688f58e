/*
 * Which input area is showing; only Panel carries data, namely its key.
 */
package com.lorvodex.dots.input.api

sealed class InputSurface {
    object Idle : InputSurface()
    object Keyboard : InputSurface()
    data class Panel(val key: PanelKey) : InputSurface()

    object Voice : InputSurface()
}
