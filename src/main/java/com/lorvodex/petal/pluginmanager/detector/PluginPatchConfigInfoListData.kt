/*
 * Holds a petal id and an optional patch list, with value equality and hashing over both fields;
 * equality is first offered to PatchProxy.
 */
package com.lorvodex.petal.pluginmanager.detector

import com.google.gson.annotations.SerializedName
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class PluginPatchConfigInfoListData {
    @SerializedName("petalId")
    private lateinit var petalId: String

    @SerializedName("patchs")
    var patchs: List<PluginPatchInfoData>? = null
        private set

    override fun equals(other: Any?): Boolean {
        // When the proxy result is supported, its Boolean result is returned and the field checks
        // below are skipped.
        val result: PatchProxyResult = PatchProxy.proxy1Para(other, this, PluginPatchConfigInfoListData::class.java, 41008)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (this === other) return true
        if (other !is PluginPatchConfigInfoListData) return false

        if (petalId != other.petalId) return false
        if (patchs != other.patchs) return false

        return true
    }

    override fun hashCode(): Int {
        // Reads the lateinit petalId, so calling this before it is set throws
        // UninitializedPropertyAccessException; a null patch list hashes as 0.
        var result = petalId.hashCode()
        result = 31 * result + (patchs?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PluginPatchConfigInfoListData(petalId=$petalId, patchConfigData=$patchs)"
    }
}
