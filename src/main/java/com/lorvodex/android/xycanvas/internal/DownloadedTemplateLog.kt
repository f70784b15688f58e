/*
 * Builds, on invoke, a log line reporting a downloaded template as available.
 */
package com.lorvodex.android.xycanvas.internal

private class DownloadedTemplateLog(private val name: String) : () -> String {
    override fun invoke(): String {
        return "isTemplateAvailable: name=$name -> downloaded exists, return true"
    }
}
