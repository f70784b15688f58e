/*
 * Wraps the point items read from the android_urt_point_list JSON key. When the key is absent, the
 * list stays an empty mutable list.
 */
package com.lorvodex.smarttracking.pass.urt.bean.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.lorvodex.redjson.annotations.RedJsonType

/**
 * 上报配置
 * 功能描述: 上报点位配置集合
 */
@Keep
@RedJsonType
class UrtPointConfigList {
    @SerializedName("android_urt_point_list")
    var urtPointConfigList: MutableList<UrtPointConfigItem> = mutableListOf()

    override fun toString(): String {
        return "UrtPointConfigList(urtPointConfigList=$urtPointConfigList)"
    }
}
