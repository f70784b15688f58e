/*
 * Lazily logs a highest-version selection where only the downloaded template exists, quoting its
 * version.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.Template

internal class SelectHighestDownloadedOnlyLog(private val downloaded: Template) : () -> String {
    override fun invoke(): String =
        "selectTemplate: HIGHEST_VERSION only downloaded ${downloaded.version}"
}
