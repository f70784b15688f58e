/*
 * Request body of three required strings that Gson writes under snake_case keys.
 */
package com.lorvodex.dots.network.entities.recommend

import com.google.gson.annotations.SerializedName

data class DotsGuideWordsV2RequestEntity(
    @SerializedName("type")
    val type: String,
    @SerializedName("file_id")
    val fileId: String,
    @SerializedName("image_source")
    val imageSource: String
)
