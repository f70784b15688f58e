/*
 * Builds, on invoke, a log line saying a debug-locked template counts as available.
 */
package com.lorvodex.android.xycanvas.internal

private class DebugLockedTemplateLog(private val name: String) : () -> String {
    override fun invoke(): String {
        return "isTemplateAvailable: name=$name -> " +
            "debug locked template, return true"
    }
}
