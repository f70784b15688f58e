/*
 * Moshi model for a JSON object with a required status string plus optional description, link,
 * font colour, background colour and nested alert message, each defaulting to null when absent.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class CommentNoteCommentListDataIllegalInfo(
    @Json(name = "status")
    val status: String,
    @Json(name = "desc")
    val `desc`: String? = null,
    @Json(name = "link")
    val link: String? = null,
    @Json(name = "font_color")
    val fontColor: String? = null,
    @Json(name = "bg_color")
    val bgColor: String? = null,
    @Json(name = "alert_msg")
    val alertMsg: CommentNoteCommentListDataIllegalInfoAlertMsg? = null,
)
