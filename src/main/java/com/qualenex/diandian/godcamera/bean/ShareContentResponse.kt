package com.qualenex.diandian.godcamera.bean

import com.google.gson.annotations.SerializedName

/**
 * The note text generated for sharing god camera pictures: title, body and hash tags.
 */
data class ShareContentResponse(
    @SerializedName("title") val title: String = "",
    @SerializedName("content") val content: String = "",
    @SerializedName("hash_tags") val hashTags: List<HashTag> = emptyList()
)
