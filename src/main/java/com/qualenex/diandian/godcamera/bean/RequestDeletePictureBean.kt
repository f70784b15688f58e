package com.qualenex.diandian.godcamera.bean

import com.google.gson.annotations.SerializedName

/** 删除图片 */
data class RequestDeletePictureBean(
    @SerializedName("image_ids")
    val imageIds: List<String>
)
