/*
 * Gson-mapped recommendation response with an entrance value and blogger picks.
 */
package com.qualenex.diandian.godcamera.bean

import com.google.gson.annotations.SerializedName

data class GodCameraRecommendResponse(
    @SerializedName("god_camera_entrance") val godCameraEntrance: Any? = null,
    @SerializedName("blogger_picks") val bloggerPicks: List<SidebarBloggerPick> = emptyList()
)
