/*
 * Describes one configured point: an id, a key and a set of parameter key items. All three are
 * nullable and null by default, so readers must handle any of them missing.
 */
package com.lorvodex.smarttracking.pass.urt.bean.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.lorvodex.redjson.annotations.RedJsonType

/**
 * 上报配置子项
 * 功能描述: 单个点位配置 pointId 点位id、pointKey点位key 、点位携带参数集合
 */
@Keep
@RedJsonType
class UrtPointConfigItem(
        @SerializedName("pointId")
        var pointId: Int? = null,
        @SerializedName("pointKey")
        var pointKey: String? = null,
        @SerializedName("paramKeyList")
        var paramKeyList: Set<UrtPointParamKeyItem>? = null) {

    /**
     * Prints paramKeyList through each item's own toString.
     */
    override fun toString(): String {
        return "UrtPointConfigItem(pointId=$pointId, pointKey=$pointKey, paramKeyList=$paramKeyList)"
    }
}
