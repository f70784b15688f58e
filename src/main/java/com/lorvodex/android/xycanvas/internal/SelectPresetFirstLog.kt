/*
 * Lazily logs a preset-first selection that chose the preset, quoting its version.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.Template

internal class SelectPresetFirstLog(private val preset: Template) : () -> String {
    override fun invoke(): String =
        "selectTemplate: PRESET_FIRST -> preset ${preset.version}"
}
