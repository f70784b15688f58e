package com.qualenex.diandian.godcamera.bean

import com.google.gson.annotations.SerializedName

/**
 * The sug the user picked, sent back with the next sug request.
 */
data class SelectedSug(
    @SerializedName("sug_type") val sugType: String = "",
    @SerializedName("content") val content: String = ""
)
