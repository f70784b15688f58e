/*
 * Models one piece of a message: its text, a type string, its position in the message, attached
 * inquire data and an integer scene.
 */
package com.qualenex.diandian.model

import com.google.gson.annotations.SerializedName

data class DataFragment(
    @SerializedName("content") val content: String,
    @SerializedName("fragment_type") val fragmentType: String,
    @SerializedName("index_in_msg") val indexInMsg: Int,
    @SerializedName("inquire_data") val inquireContent: InquireContentModel,
    @SerializedName("scene") val scene: Int
)
