/*
 * Holds a share link and its share info as Gson-mapped JSON fields.
 */
package com.lorvodex.dots.network.entities.share

import com.google.gson.annotations.SerializedName

data class DotsShareDetailMessageList(
    @SerializedName("link")
    val link: String = "",
    @SerializedName("share_info")
    val shareInfo: DotsShareDetailInfo = DotsShareDetailInfo()
)
