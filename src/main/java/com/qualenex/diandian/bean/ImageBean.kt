/*
 * Maps the JSON keys file_id and url to an image's non-null id and URL.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

data class ImageBean(
    @SerializedName("file_id")
    val fileId: String,
    @SerializedName("url")
    val url: String,
)
