/*
 * Describes one image parsed by Gson: its URL plus integer width and height.
 */
package com.qualenex.diandian.model

import com.google.gson.annotations.SerializedName

data class ObservationImage(
    @SerializedName("url")
    val url: String,

    @SerializedName("width")
    val width: Int,

    @SerializedName("height")
    val height: Int
)
