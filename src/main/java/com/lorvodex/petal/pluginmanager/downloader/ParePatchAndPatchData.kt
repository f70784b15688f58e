/*
 * Carries a plugin patch together with its patch data and the file they came from, as one value.
 */
package com.lorvodex.petal.pluginmanager.downloader

import com.lorvodex.petal.core.common.PatchData
import com.lorvodex.petal.core.common.PluginPatch
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.io.File

/**
 *@Description: patch and source patchData
 */
data class ParePatchAndPatchData(
    val pluginPatch: PluginPatch, val patchData: PatchData, val originFile: File
) {

    /**
     * Unless PatchProxy supplies a result, compares identity first and then all three properties
     * in order. This matches the data class's default equality, while the generated hashCode uses
     * the same three properties.
     */
    override fun equals(other: Any?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy1Para(other, this, ParePatchAndPatchData::class.java, 42178)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (this === other) return true
        if (other !is ParePatchAndPatchData) return false
        if (pluginPatch != other.pluginPatch) return false
        if (patchData != other.patchData) return false
        if (originFile != other.originFile) return false
        return true
    }
}
