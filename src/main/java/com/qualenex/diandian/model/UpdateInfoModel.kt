/*
 * Holds an update-check payload read by Gson. SerializedName annotations map snake_case JSON keys
 * such as need_update onto these camelCase properties.
 */
package com.qualenex.diandian.model

import com.google.gson.annotations.SerializedName

data class UpdateInfoModel(
    @SerializedName("need_update")
    val needUpdate: Boolean,
    @SerializedName("is_strict")
    val isStrict: Boolean,
    @SerializedName("content")
    val content: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("background_picture")
    val backgroundPicture: String,
)
