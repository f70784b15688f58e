/*
 * Builds the skip-duplicate-download log line, and the text is built only when invoke is called.
 */
package com.lorvodex.android.xycanvas.internal

internal class AlreadyDownloadingMessage(
    private val key: String
) : () -> String {
    override fun invoke(): String = "downloadTemplateCompat: already downloading $key, skip"
}
