/*
 * Builds the cleanup error line, and a null Throwable message prints as "null".
 */
package com.lorvodex.android.xycanvas.internal

internal class CleanInvalidPresetErrorMessage(
    private val error: Throwable
) : () -> String {
    override fun invoke(): String = "cleanInvalidPreset: error ${error.message}"
}
