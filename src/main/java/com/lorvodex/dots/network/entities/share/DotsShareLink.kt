/*
 * Carries a single share link, read from the share_link JSON key.
 */
package com.lorvodex.dots.network.entities.share

import com.google.gson.annotations.SerializedName

data class DotsShareLink(
    @SerializedName("share_link")
    val shareLink: String = ""
)
