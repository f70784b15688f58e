/*
 * Pairs a sug type with content text, both empty strings when absent.
 */
package com.qualenex.diandian.godcamera.bean

import com.google.gson.annotations.SerializedName

data class ChooseSug(
    @SerializedName("sug_type")
    val sugType: String = "",
    @SerializedName("content")
    val content: String = ""
)
