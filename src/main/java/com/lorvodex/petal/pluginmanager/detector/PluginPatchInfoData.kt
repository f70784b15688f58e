package com.lorvodex.petal.pluginmanager.detector

import com.google.gson.annotations.SerializedName

/**
 * ================================================
 *
 * desc : 增量包升级
 *
 * ================================================
 */
data class PluginPatchInfoData(

    @SerializedName("diffHostVersionName")
    var diffHostVersionName: String  // 增量包对应的旧宿主版本号 versionName

    , @SerializedName("diffHostVersionCode")
    var diffHostVersionCode: String

    , @SerializedName("tool")
    var tool: String

    , @SerializedName("baseType")
    var baseType: Int

    , @SerializedName("data")
    var data: MutableList<PluginPatchData>

)
