/*
 * Maps a file entry from JSON by type, id, URL and status, each required by the constructor.
 */
package com.qualenex.diandian.model

import com.google.gson.annotations.SerializedName

data class FileModel(
    @SerializedName("type") val type: Int,
    @SerializedName("id") val id: String,
    @SerializedName("url") val url: String,
    @SerializedName("status") val status: Int
)
