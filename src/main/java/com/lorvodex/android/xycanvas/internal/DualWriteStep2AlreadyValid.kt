/*
 * Builds the step-two log line saying the versioned path is already valid and copying is skipped.
 */
package com.lorvodex.android.xycanvas.internal

class DualWriteStep2AlreadyValid(private val pathWithVersion: String) : () -> String {
    override fun invoke(): String = "dualWrite step2: pathWithVersion already valid, skip copy -> $pathWithVersion"
}
