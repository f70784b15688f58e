package com.lorvodex.petal.pluginmanager.entity

import com.lorvodex.robust.PatchProxy

data class OfflinePlugin(
    val pluginName: String,
    val pluginVersion: String,
    val pluginVersionCode: Int,
    val abi: String
){

    /**
     * Hashes the same fields that equality compares, so any field added or dropped here must
     * also change in equals.
     */
    override fun hashCode(): Int {
        var result = pluginName.hashCode()
        result = 31 * result + pluginVersion.hashCode()
        result = 31 * result + pluginVersionCode
        result = 31 * result + abi.hashCode()
        return result
    }

    // Two plugins count as equal when all their fields match.
    override fun equals(other: Any?): Boolean {
        val result = PatchProxy.proxy1Para(other, this, OfflinePlugin::class.java, 43712)
        if (result.isSupported) return result.result as Boolean
        return other is OfflinePlugin && pluginName == other.pluginName &&
            pluginVersion == other.pluginVersion &&
            pluginVersionCode == other.pluginVersionCode && abi == other.abi
    }

    /**
     * Joins fields with "-": name "a", version "1.0", code 3, abi "x86" gives "a-1.0-3-x86".
     */
    internal fun toCacheValue(): String {
        val result = PatchProxy.proxy0Para(this, OfflinePlugin::class.java, 43710)
        if (result.isSupported) return result.result as String
        return "$pluginName-$pluginVersion-$pluginVersionCode-$abi"
    }
}
