/*
 * Data holder pairing app version details with a plugin list; abi defaults to "X64" and isTest to
 * 0.
 */
package com.lorvodex.petal.pluginmanager.entity

data class PluginDiffRequestBody(
    var abi: String = "X64",
    var appVersion: String,
    var appVersionCode: Int,
    var application: String,
    var plugins: List<DiffRequestPluginInfo>,
    var isTest: Int = 0,
    val baseType: Int
)
