/*
 * Describes one point parameter: its key, its pbPath and whether it is necessary. Value equality
 * and hash span all three fields, so a set of these items keeps one copy of each exact triple.
 */
package com.lorvodex.smarttracking.pass.urt.bean.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.lorvodex.redjson.annotations.RedJsonType
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * 上报项参数
 * 功能描述: key 单个点位参数key pbPath 参数路径 necessary 该参数必要性
 */
@Keep
@RedJsonType
class UrtPointParamKeyItem(
    @SerializedName("key")
    var key: String = "",
    @SerializedName("pbPath")
    var pbPath: String = "",
    @SerializedName("necessary")
    var necessary: Boolean = false
) {
    /**
     * A supported proxy result answers first. Otherwise only another UrtPointParamKeyItem with the
     * same key, pbPath and necessary flag counts as equal, and there is no identity shortcut.
     */
    override fun equals(other: Any?): Boolean {
        val proxy: PatchProxyResult = PatchProxy.proxy1Para(other, this, UrtPointParamKeyItem::class.java, 46441)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        return if (other is UrtPointParamKeyItem) {
            key == other.key && pbPath == other.pbPath && necessary == other.necessary
        } else {
            false
        }
    }

    /**
     * Folds the same three fields as equals with the 31 multiplier. The necessary flag adds 1231
     * when true and 1237 when false, through Boolean.hashCode.
     */
    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + pbPath.hashCode()
        result = 31 * result + necessary.hashCode()
        return result
    }

    override fun toString(): String {
        return "UrtPointParamKeyItem(key='$key', pbPath='$pbPath', necessary=$necessary)"
    }
}
