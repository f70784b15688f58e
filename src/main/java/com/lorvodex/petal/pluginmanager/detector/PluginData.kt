/*
 * Holds one plugin's entry: name, versions, the app version range it supports, build type,
 * dependencies, optional URLs, md5, size and priority.
 */
package com.lorvodex.petal.pluginmanager.detector

data class PluginData(
        var pluginName: String,
        var versionCode: String = "0",
        var versionName: String,
        var minAppVersion: String = "0", //说明插件支持版本的最小值
        var maxAppVersion: String = "0", //说明插件支持版本的最大值
        var buildType: String,
        var deps: String,
        var depends: String,
        var urls: List<String>? = null,
        var md5: String,
        var size: String,
        var priority: PriorityData
)
