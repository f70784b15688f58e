/*
 * Lazily logs a highest-version selection where only a preset exists; the preset must be non-null
 * when invoked, because its version is read with !!.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.template.Template

internal class SelectHighestPresetOnlyLog(private val preset: Template?) : () -> String {
    override fun invoke(): String =
        "selectTemplate: HIGHEST_VERSION only preset ${preset!!.version}"
}
