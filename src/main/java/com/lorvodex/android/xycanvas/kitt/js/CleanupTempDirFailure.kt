/*
 * Builds, when invoked, a message naming the given temp dir path.
 */
package com.lorvodex.android.xycanvas.kitt.js


internal class CleanupTempDirFailure(private val tempDir: String) : Function0<String> {
    override fun invoke(): String = "Failed to clean temp dir: $tempDir"
}
