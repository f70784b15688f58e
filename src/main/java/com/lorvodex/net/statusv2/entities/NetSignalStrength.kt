/*
 * Describes a signal reading as a network type and a level out of a total level, each nullable,
 * with a check that reports whether all three are set.
 */
package com.lorvodex.net.statusv2.entities

import com.lorvodex.net.statusv2.enumeration.NetType
import com.lorvodex.robust.PatchProxy

data class NetSignalStrength(
        val netType: NetType?,
        val level: Int?,
        val totalLevel: Int?
) {
    fun isValid(): Boolean {
        val patchResult = PatchProxy.proxy0Para(this, NetSignalStrength::class.java, 49417)
        if (patchResult.isSupported) {
            return patchResult.result as Boolean
        }
        return netType != null && level != null && totalLevel != null
    }
}
