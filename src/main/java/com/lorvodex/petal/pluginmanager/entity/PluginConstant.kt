/*
 * Shared plugin constants: a 1024 * 1024 (1,048,576) space minimum, two integer codes, metadata
 * key names and an info file path under assets.
 */
package com.lorvodex.petal.pluginmanager.entity

import androidx.annotation.Keep

@Keep
object PluginConstant {
    const val PLUGIN_FRAME_LEAST_SPACE = 1024 * 1024L

    const val TEST = 2

    const val ONLINE = 1

    const val PLUGIN_IS_BUILT_IN = "pluginIsBuiltIn"

    const val PLUGIN_NAME = "pluginName"

    const val PLUGIN_VERSION_CODE = "pluginVersionCode"

    const val PLUGIN_INFO_FILE_PATH = "assets/plugin/info.txt"
}
