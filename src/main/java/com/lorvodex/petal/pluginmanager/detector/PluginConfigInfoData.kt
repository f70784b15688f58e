/*
 * Describes an app build's plugin setup: its id, version, base type, ABI and plugins.
 */
package com.lorvodex.petal.pluginmanager.detector

data class PluginConfigInfoData(
        var petalId: String,
        var appVersionName: String,
        var appVersionCode: String = "0",
        var baseType: Int,
        var abi: String,
        var plugins: List<PluginData>
)
