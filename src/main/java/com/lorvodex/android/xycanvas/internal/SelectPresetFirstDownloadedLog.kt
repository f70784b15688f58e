/*
 * Lazily logs a preset-first selection that falls back to the downloaded template because the
 * preset was null, quoting its version.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.Template

internal class SelectPresetFirstDownloadedLog(private val downloaded: Template) : () -> String {
    override fun invoke(): String =
        "selectTemplate: PRESET_FIRST preset=null -> downloaded ${downloaded.version}"
}
