/*
 * Builds the preset cleanup log line that names one deleted entry.
 */
package com.lorvodex.android.xycanvas.internal

internal class CleanInvalidPresetDeletedMessage(
    private val name: String
) : () -> String {
    override fun invoke(): String = "cleanInvalidPreset: deleted $name"
}
