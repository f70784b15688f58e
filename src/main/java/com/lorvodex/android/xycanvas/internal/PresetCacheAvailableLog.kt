/*
 * Builds, on invoke, a log line with the preset path, the target file's path and the availability
 * result.
 */
package com.lorvodex.android.xycanvas.internal

import java.io.File

private class PresetCacheAvailableLog(
    private val presetPath: String,
    private val target: File,
    private val result: Boolean
) : () -> String {
    override fun invoke(): String {
        return "isPresetCacheAvailable: presetPath=$presetPath " +
            "target=${target.path} result=$result"
    }
}
