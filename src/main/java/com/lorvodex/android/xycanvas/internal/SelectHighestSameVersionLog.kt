/*
 * Lazily logs a highest-version tie where the preset is preferred, quoting the downloaded
 * template's version as the matching one.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.Template

internal class SelectHighestSameVersionLog(private val downloaded: Template) : () -> String {
    override fun invoke(): String =
        "selectTemplate: HIGHEST_VERSION same version (${downloaded.version}), preset preferred"
}
