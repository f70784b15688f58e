/*
 * Records the plugin name, the version directory a reused APK came from, and its size.
 */
package com.lorvodex.petal.pluginmanager.downloader

data class ReusePluginInfo(var pluginName: String,
                           var pluginVersion: String,
                           var pluginSize: Int)
