/*
 * Builds the step-two copy-success log line ending with the versioned path.
 */
package com.lorvodex.android.xycanvas.internal

class DualWriteStep2CopySuccess(private val pathWithVersion: String) : () -> String {
    override fun invoke(): String = "dualWrite step2: copy success -> $pathWithVersion"
}
