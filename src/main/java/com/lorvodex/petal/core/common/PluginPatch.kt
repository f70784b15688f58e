/*
 * Describes a plugin patch whose fields map to the JSON keys named in SerializedName, holding host
 * version details, tool, base type and an optional list of patch data.
 */
package com.lorvodex.petal.core.common

import com.google.gson.annotations.SerializedName

data class PluginPatch(
    @SerializedName("diffHostVersionName")
    var diffHostVersionName: String = "",
    @SerializedName("diffHostVersionCode")
    var diffHostVersionCode: Int = 0,
    @SerializedName("tool")
    var tool: String = "",
    @SerializedName("baseType")
    var baseType: Int = 1,
    @SerializedName("data")
    var patchData: List<PatchData>? = null,
) {
    /**
     * Ignores patchData, so two patches with different data lists still match here even though the
     * data-class equals would differ.
     */
    fun csEq(otherPatch: PluginPatch): Boolean {
        return this.diffHostVersionName == otherPatch.diffHostVersionName &&
                this.diffHostVersionCode == otherPatch.diffHostVersionCode &&
                this.tool == otherPatch.tool &&
                this.baseType == otherPatch.baseType
    }
}
