package com.qualenex.diandian.godcamera.bean

import com.google.gson.annotations.SerializedName

/** 图库列表返回 */
data class PictureListResponse(
    @SerializedName("pictures")
    val pictures: List<GodCameraPicture> = emptyList(),
    @SerializedName("next_cursor")
    val nextCursor: String = "",
    @SerializedName("has_more")
    val hasMore: Boolean = false
)
