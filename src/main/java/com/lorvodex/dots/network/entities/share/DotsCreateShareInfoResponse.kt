/*
 * Reply to share creation, carrying the link and the page share info, each with an empty default.
 */
package com.lorvodex.dots.network.entities.share

import com.google.gson.annotations.SerializedName

data class DotsCreateShareInfoResponse(
    @SerializedName("link")
    val link: String = "",
    @SerializedName("share_info")
    val shareInfo: DotsPageShareInfo = DotsPageShareInfo()
)
