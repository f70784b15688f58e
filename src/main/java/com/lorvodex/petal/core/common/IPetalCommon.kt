/*
 * Contract for initialising and for looking up plugin info by name and version code, returning
 * nullable info.
 */
package com.lorvodex.petal.core.common

/**
 * 获取插件
 */
interface IPetalCommon {
    fun initialize()
    
    fun getPluginInfo(pluginName: String, pluginVersionCode: Int): PluginInfo?
}
