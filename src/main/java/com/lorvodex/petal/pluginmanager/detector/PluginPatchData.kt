package com.lorvodex.petal.pluginmanager.detector

import com.google.gson.annotations.SerializedName

/**
 * ================================================
 *
 * desc : 增量包升级数据
 *
 * ================================================
 */
data class PluginPatchData(

    @SerializedName("pluginName")
    var pluginName: String

    , @SerializedName("pluginVersion")
    var pluginVersion: String

    , @SerializedName("abi")
    var abi: String                 //  下载数据对应的 ABI

    , @SerializedName("oMd5")
    var oMd5: String                // 旧Base插件Md5

    , @SerializedName("size")
    var size: Long                 // 旧Base插件大小

    , @SerializedName("patchUrls")
    var patchUrls: MutableList<String>? = null       // 增量升级包下载地址

    , var patchMd5: String          // 增量升级包Md5

    , @SerializedName("patchSize")
    var patchSize: Long             // 增量升级包大小

)
