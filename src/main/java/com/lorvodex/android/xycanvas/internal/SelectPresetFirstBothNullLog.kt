/*
 * Supplies a fixed log line for preset-first selection when both candidates are null.
 */
package com.lorvodex.android.xycanvas.internal

internal object SelectPresetFirstBothNullLog : () -> String {
    override fun invoke(): String = "selectTemplate: PRESET_FIRST both null"
}
