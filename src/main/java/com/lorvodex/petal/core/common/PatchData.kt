/*
 * Holds one plugin patch record, read by Gson through the SerializedName keys, and compares
 * records in two ways. csEq matches content fields only, while equals and hashCode cover every
 * field, including the URLs. Each comparison first offers the call to PatchProxy and falls back to
 * the field checks only when no supported result comes back.
 */
package com.lorvodex.petal.core.common

import com.google.gson.annotations.SerializedName
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

data class PatchData(
        @SerializedName("pluginName")
        var pluginName: String = "",

        @SerializedName("pluginVersion")
        var pluginVersion: String = "",

        @SerializedName("abi")
        var abi: String = "",

        @SerializedName("oMd5")
        var oMd5: String = "",

        @SerializedName("size")
        var size: Int = 0,

        @SerializedName("patchUrl")
        var patchUrl: String? = null,

        var patchUrls: String? = null,

        @SerializedName("patchSlaveUrls")
        var patchSlaveUrls: List<String>? = null,//备url列表

        @SerializedName("patchMd5")
        var patchMd5: String? = null,

        @SerializedName("patchSize")
        var patchSize: Int = 0) {
    /**
     * 对应的插件内容是否一致，检查包括了名字、版本、abi、md5、大小和patch的md5与大小
     */
    fun csEq(otherPatch: PatchData): Boolean{
        // A supported PatchProxy result is cast to Boolean and returned, and the field comparison
        // is skipped.
        val proxy: PatchProxyResult = PatchProxy.proxy1Para(otherPatch, this, PatchData::class.java, 18013)
        return if (proxy.isSupported) {
            proxy.result as Boolean
        } else {
            // URLs are not compared, so records that differ only in patchUrl or patchSlaveUrls
            // match here, though equals returns false for them.
            pluginName == otherPatch.pluginName && pluginVersion == otherPatch.pluginVersion && abi == otherPatch.abi && oMd5 == otherPatch.oMd5 && size == otherPatch.size && patchMd5 == otherPatch.patchMd5 && patchSize == otherPatch.patchSize
        }
    }

    override fun equals(other: Any?): Boolean {
        val proxy: PatchProxyResult = PatchProxy.proxy1Para(other, this, PatchData::class.java, 18030)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        // These checks run only when PatchProxy gives no supported result; a null or non-PatchData
        // argument returns false.
        if (this === other) return true
        if (other !is PatchData) return false
        
        if (pluginName != other.pluginName) return false
        if (pluginVersion != other.pluginVersion) return false
        if (abi != other.abi) return false
        if (oMd5 != other.oMd5) return false
        if (size != other.size) return false
        // Nullable fields compare with ==, so two nulls count as equal.
        if (patchUrl != other.patchUrl) return false
        if (patchUrls != other.patchUrls) return false
        if (patchSlaveUrls != other.patchSlaveUrls) return false
        if (patchMd5 != other.patchMd5) return false
        if (patchSize != other.patchSize) return false
        
        return true
    }

    /**
     * Folds the same ten fields that equals compares, multiplying by 31 at each step and adding 0
     * for null fields, so equal records hash alike; unlike equals, it does not go through
     * PatchProxy.
     */
    override fun hashCode(): Int {
        var result = pluginName.hashCode()
        result = 31 * result + pluginVersion.hashCode()
        result = 31 * result + abi.hashCode()
        result = 31 * result + oMd5.hashCode()
        result = 31 * result + size
        result = 31 * result + (patchUrl?.hashCode() ?: 0)
        result = 31 * result + (patchUrls?.hashCode() ?: 0)
        result = 31 * result + (patchSlaveUrls?.hashCode() ?: 0)
        result = 31 * result + (patchMd5?.hashCode() ?: 0)
        result = 31 * result + patchSize
        return result
    }

    override fun toString(): String {
        return "PatchData(pluginName='$pluginName', pluginVersion='$pluginVersion', abi='$abi', oMd5='$oMd5', size=$size, patchUrl=$patchUrl, patchUrls=$patchUrls, patchMd5=$patchMd5, patchSize=$patchSize)"
    }
}
