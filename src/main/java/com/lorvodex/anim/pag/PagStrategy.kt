/*
 * Holds a device rule set read by Gson under the JSON names shown: an API level, a performance
 * level and a blacklist, all defaulting to empty values. equals lets PatchProxy answer first;
 * otherwise it compares the three fields in order. hashCode folds the same fields, so equal
 * objects hash alike.
 */
package com.lorvodex.anim.pag

import com.google.gson.annotations.SerializedName
import com.lorvodex.robust.PatchProxy

class PagStrategy(
        @SerializedName("andr_device_level")
        val deviceApiLevel: Int = 0,
        @SerializedName("andr_perf_level")
        val devicePerfLevel: Int = 0,
        @SerializedName("blacklist")
        val blackList: ArrayList<String> = arrayListOf()
) {
    override fun equals(other: Any?): Boolean {
        val proxy = PatchProxy.proxy1Para(other, this, PagStrategy::class.java, 71996)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }

        if (this === other) return true
        if (other !is PagStrategy) return false

        if (deviceApiLevel != other.deviceApiLevel) return false
        if (devicePerfLevel != other.devicePerfLevel) return false
        if (blackList != other.blackList) return false

        return true
    }

    override fun hashCode(): Int {
        var result = deviceApiLevel
        // This is a fold with multiplier 31. For example, levels 2 and 3 with an empty list give
        // 31*2+3 = 65, then 31*65+1 = 2016.
        result = 31 * result + devicePerfLevel
        result = 31 * result + blackList.hashCode()
        return result
    }

    override fun toString(): String {
        return "PagStrategy(deviceApiLevel=$deviceApiLevel, devicePerfLevel=$devicePerfLevel, blackList=$blackList)"
    }

}
