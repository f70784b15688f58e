/*
 * Gson model that reads the JSON key shortUrl into shortLink.
 */
package com.lorvodex.dots.network.entities.share

import com.google.gson.annotations.SerializedName

data class DotsShortLink(
    @SerializedName("shortUrl") val shortLink: String = "",
)
