/*
 * Holds one required string read from the JSON key "image".
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommentCommentUserLevel(

    @Json(name = "image") val image: String
)
