/*
 * Holds the four optional user strings of a photo album entry, each null by default and mapped to
 * snake_case JSON keys.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class JarvisCapaPhotoAlbumUserInfo(
    @Json(name = "user_id")
    val userId: String? = null,
    @Json(name = "user_image")
    val userImage: String? = null,
    @Json(name = "nickname")
    val nickname: String? = null,
    @Json(name = "use_button")
    val useButton: String? = null,
)
