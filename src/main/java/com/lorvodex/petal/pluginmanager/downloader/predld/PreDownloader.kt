/*
 * Holds the state the callbacks read through their downloader field: log tag, enabled flag, plugin
 * info and optional patch data.
 */
package com.lorvodex.petal.pluginmanager.downloader.predld

import com.lorvodex.petal.core.common.PluginInfo
import com.lorvodex.petal.pluginmanager.downloader.ParePatchAndPatchData

class PreDownloader {
    lateinit var logTag: String
    var enabled: Boolean = false
    lateinit var pluginInfo: PluginInfo
    var parePatchAndPatchData: ParePatchAndPatchData? = null
}
