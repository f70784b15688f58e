/*
 * Records one action on a plugin: its type, the status before and after, its start and end times,
 * and an optional error message. Equality and hashing cover all seven fields, so two records match
 * only when every value, the error message included, is the same.
 */
package com.lorvodex.petal.pluginmanager.entity

import com.lorvodex.petal.core.common.PluginInfo
import com.lorvodex.robust.PatchProxy

data class PetalActionRecord(
    val pluginInfo: PluginInfo,
    val actionType: Int,
    val startStatus: Int,
    val endStatus: Int,
    val opStartTime: Long,
    val opEndTime: Long,
    val errorMsg: String? = null
) {
    override fun equals(other: Any?): Boolean {
        // When PatchProxy reports the call as supported, its result decides equality instead of
        // the field checks.
        val result = PatchProxy.proxy1Para(other, this, PetalActionRecord::class.java, 43774)
        if (result.isSupported) return result.result as Boolean
        if (this === other) return true
        if (other !is PetalActionRecord) return false

        if (pluginInfo != other.pluginInfo) return false
        if (actionType != other.actionType) return false
        if (startStatus != other.startStatus) return false
        if (endStatus != other.endStatus) return false
        if (opStartTime != other.opStartTime) return false
        if (opEndTime != other.opEndTime) return false
        if (errorMsg != other.errorMsg) return false

        return true
    }

    override fun hashCode(): Int {
        var result = pluginInfo.hashCode()
        result = 31 * result + actionType
        result = 31 * result + startStatus
        result = 31 * result + endStatus
        result = 31 * result + opStartTime.hashCode()
        result = 31 * result + opEndTime.hashCode()
        // A null error message adds zero to the hash.
        result = 31 * result + (errorMsg?.hashCode() ?: 0)
        return result
    }
}
