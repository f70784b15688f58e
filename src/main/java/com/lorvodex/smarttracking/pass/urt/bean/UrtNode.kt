/*
 * Holds one tracking point for serialization, with each property written under a Gson name that
 * matches the property name, and params defaulting to a new empty map for each instance.
 */
package com.lorvodex.smarttracking.pass.urt.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 单节点埋点上报结构
 * 功能描述: 单个打点上报结构 按照打点id、打点唯一标识、打点携带参数存储
 */
@Keep
class UrtNode {

    @SerializedName("pId")
    var pId = 0

    // id索引
    @SerializedName("urtIndex")
    var urtIndex = 0

    @SerializedName("pKey")
    var pKey = ""

    @SerializedName("eventId")
    var eventId = ""

    @SerializedName("params")
    var params: Map<String, Any?> = mutableMapOf()
}
