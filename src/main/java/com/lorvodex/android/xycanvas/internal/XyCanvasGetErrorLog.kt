/*
 * Builds, on invoke, a log line for an error from XYCanvas.get() while waiting continues, with its
 * message.
 */
package com.lorvodex.android.xycanvas.internal

private class XyCanvasGetErrorLog(private val e: Throwable) : () -> String {
    override fun invoke(): String {
        return "handleInitWaitStrategy: XYCanvas.get() error, continue waiting: ${e.message}"
    }
}
