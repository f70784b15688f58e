/*
 * Builds, when invoked, a progress message naming the SDK version and its source URL.
 */
package com.lorvodex.android.xycanvas.kitt.js


internal class DownloadingJsSdkMessage(
    private val version: String,
    private val url: String,
) : Function0<String> {
    override fun invoke(): String = "Downloading DSL JS SDK version=$version from $url..."
}
