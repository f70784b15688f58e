/*
 * Carries plugin lists split into added, updated and deleted, plus a priority list.
 */
package com.lorvodex.petal.core.common

data class PluginDiffResult(
    val add: List<PluginInfo>?, //新增组件
    val update: List<PluginInfo>?,
    val deleted: List<PluginInfo>?,
    val priorityList: List<String>?,
    val newestInfo: List<PluginInfo>? = null,

    )
