/*
 * Fixed log text stating the cleanInvalidPresetTemplate flag is false.
 */
package com.lorvodex.android.xycanvas.internal

internal object CleanInvalidPresetSkippedMessage : () -> String {
    override fun invoke(): String = "cleanInvalidPresetTemplate is false"
}
