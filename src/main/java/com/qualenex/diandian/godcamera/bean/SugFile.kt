package com.qualenex.diandian.godcamera.bean

import com.google.gson.annotations.SerializedName

/**
 * One file sent with a sug request: the mask and the related image, and the sug type they are
 * sent for.
 */
data class SugFile(
    @SerializedName("mask") val mask: String = "",
    @SerializedName("related_image") val relatedImage: String = "",
    @SerializedName("sug_type") val sugType: Int = 0
)
