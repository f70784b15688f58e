/*
 * Mutable holder for a share's title, link and content, mapped to JSON keys through Gson.
 */
package com.lorvodex.entities.share.model

import com.google.gson.annotations.SerializedName

/**
 * Fields default to null, unlike the empty-string defaults in ShareContentMaterials.
 */
data class ShareContentOriginalShareInfo (
    @SerializedName("title")
    var title: String? = null,

    @SerializedName("urlLink")
    var urlLink: String? = null,

    @SerializedName("content")
    var content: String? = null
)
