/*
 * Maps a business code and file type to a storage path read from JSON.
 */
package com.lorvodex.uploader.api.internal

import com.google.gson.annotations.SerializedName

data class PathEntity constructor(
    @SerializedName("biz") val business: Int,
    @SerializedName("type") val type: String,
    @SerializedName("path") val path: String
)
