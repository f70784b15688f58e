/*
 * Gson-mapped generation result holding the produced images, the edit mode and follow-up guide
 * queries, with both lists empty when absent.
 */
package com.qualenex.diandian.godcamera.bean

import com.google.gson.annotations.SerializedName

data class GodCameraResultContent(
    @SerializedName("images") val images: List<GodCameraImageResult> = emptyList(),
    @SerializedName("pedit_mode") val peditMode: String = "",
    @SerializedName("guide_query") val guideQuery: List<GuideQuery> = emptyList()
)
