/*
 * Lazily logs a highest-version selection where the preset won, quoting the preset version first
 * and then the downloaded version.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.Template

internal class SelectHighestPresetWinsLog(private val preset: Template, private val downloaded: Template) : () -> String {
    override fun invoke(): String =
        "selectTemplate: HIGHEST_VERSION preset wins preset=${preset.version} downloaded=${downloaded.version}"
}
