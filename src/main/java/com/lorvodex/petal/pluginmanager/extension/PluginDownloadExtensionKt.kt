/*
 * Adds File.readText(), returning FileUtil.readFileText's text or an empty string when that is
 * null; Java callers see it on PluginDownloadExtensionKt.
 */
@file:JvmName("PluginDownloadExtensionKt")

package com.lorvodex.petal.pluginmanager.extension

import com.lorvodex.petal.core.common.FileUtil
import java.io.File

fun File.readText(): String {
    return FileUtil.readFileText(this) ?: ""
}
