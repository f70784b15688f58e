package com.qualenex.diandian.godcamera.bean

import com.google.gson.annotations.SerializedName

/** 图库列表请求 */
data class RequestPictureListBean(
    @SerializedName("cursor")
    val cursor: String = "",
    @SerializedName("size")
    val size: Int = 20
)
