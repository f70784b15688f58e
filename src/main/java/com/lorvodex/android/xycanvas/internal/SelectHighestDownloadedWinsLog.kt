/*
 * Lazily logs a highest-version selection where the downloaded template won, quoting the
 * downloaded version first and then the preset version.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.Template

internal class SelectHighestDownloadedWinsLog(private val downloaded: Template, private val preset: Template) : () -> String {
    override fun invoke(): String =
        "selectTemplate: HIGHEST_VERSION downloaded wins downloaded=${downloaded.version} preset=${preset.version}"
}
