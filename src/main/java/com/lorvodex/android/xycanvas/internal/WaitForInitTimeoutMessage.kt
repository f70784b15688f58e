/*
 * Supplies a log message giving the wait timeout in milliseconds.
 */
package com.lorvodex.android.xycanvas.internal

class WaitForInitTimeoutMessage(private val actualTimeout: Long) : () -> String {
    override fun invoke() = "waitForInit: timed out after ${actualTimeout}ms"
}
