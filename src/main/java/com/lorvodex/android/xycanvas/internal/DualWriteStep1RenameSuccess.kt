/*
 * Builds the step-one rename-success log line ending with the unversioned target path.
 */
package com.lorvodex.android.xycanvas.internal

class DualWriteStep1RenameSuccess(private val pathWithoutVersion: String) : () -> String {
    override fun invoke(): String = "dualWrite step1: renameTo success (O1) -> $pathWithoutVersion"
}
