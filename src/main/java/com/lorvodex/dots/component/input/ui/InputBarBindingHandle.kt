package com.lorvodex.dots.component.input.ui

/** Releases the work bound to one InputBar. */
fun interface InputBarBindingHandle {
    fun close()

    companion object {
        // Shared no-op handle; closing it any number of times has no effect.
        val Noop = InputBarBindingHandle {}
    }
}
