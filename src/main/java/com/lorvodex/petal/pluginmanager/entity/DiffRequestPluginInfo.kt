/*
 * Pairs a plugin name with a version, both empty by default, and compares and hashes instances by
 * exactly those two fields.
 */
package com.lorvodex.petal.pluginmanager.entity

import com.lorvodex.robust.PatchProxy

data class DiffRequestPluginInfo(var pluginName: String = "", var pluginVersion: String = "") {
    override fun equals(other: Any?): Boolean {
        // A supported PatchProxy result is returned as the answer, skipping the field checks.
        val result = PatchProxy.proxy1Para(other, this, DiffRequestPluginInfo::class.java, 43691)
        if (result.isSupported) return result.result as Boolean
        if (this === other) return true
        if (other !is DiffRequestPluginInfo) return false

        if (pluginName != other.pluginName) return false
        if (pluginVersion != other.pluginVersion) return false

        return true
    }

    override fun hashCode(): Int {
        var result = pluginName.hashCode()
        result = 31 * result + pluginVersion.hashCode()
        return result
    }
}
