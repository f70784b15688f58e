/*
 * Holds one user entry for IJarvisuser. images and red_official_verified have no defaults and must
 * be supplied, while user_id and nick_name default to null.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)

data class Jarvisuser(

        @Json(name = ("images")) override val images: String,

        @Json(name = ("red_official_verified")) override val redOfficialVerified: Boolean,

        @Json(name = ("user_id")) override val userId: String? = null,

        @Json(name = ("nick_name")) override val nickName: String? = null

) : IJarvisuser
