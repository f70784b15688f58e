/*
 * Builds the step-one copy-success log line ending with the given unversioned path.
 */
package com.lorvodex.android.xycanvas.internal

class DualWriteStep1CopySuccess(private val pathWithoutVersion: String) : () -> String {
    override fun invoke(): String = "dualWrite step1: copy success -> $pathWithoutVersion"
}
