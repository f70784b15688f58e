/*
 * Collects InputBar cleanup handles and releases them together. Because it is itself a handle, it
 * can be passed wherever one is expected. Its closed flag decides whether register keeps a handle
 * or closes it at once.
 */
package com.lorvodex.dots.component.input.ui

import com.lorvodex.dots.util.dotsLogger

/**
 * Retains every registered cleanup handle until [close] runs, then closes them in reverse order.
 * Handles registered after close are closed immediately.
 */
class InputBarCleanupRegistry : InputBarBindingHandle {
    private val handles = mutableListOf<InputBarBindingHandle>()
    private var closed = false

    fun register(handle: InputBarBindingHandle) {
        if (closed) {
            // Late close failures are logged rather than thrown, so register never fails.
            runCatching(handle::close).exceptionOrNull()?.let { error ->
                dotsLogger.e(TAG, "late binding close failed", error)
            }
        } else {
            handles += handle
        }
    }

    fun registerCleanup(cleanup: () -> Unit) {
        register(InputBarBindingHandle(cleanup))
    }

    override fun close() {
        // Repeat calls return early, so no handle is closed twice.
        if (closed) return
        closed = true
        handles.asReversed().forEach { handle ->
            runCatching(handle::close).exceptionOrNull()?.let { error ->
                dotsLogger.e(TAG, "binding close failed", error)
            }
        }
        handles.clear()
    }

    private companion object {
        const val TAG = "InputBarCleanup"
    }
}
