/*
 * Identifies one file inside a share by its share and file IDs.
 */
package com.lorvodex.dots.network.entities.share

import com.google.gson.annotations.SerializedName

/**
 * Both IDs lack defaults, so each must be given at construction.
 */
data class DotsShareImageRequest(
        @SerializedName("share_id")
        val shareId: String,
        @SerializedName("file_id")
        val fileId: String
)
