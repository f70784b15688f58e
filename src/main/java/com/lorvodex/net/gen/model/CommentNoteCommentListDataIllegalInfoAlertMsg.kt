/*
 * Moshi model holding an optional title, optional content and an optional array of buttons whose
 * entries may each be null.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class CommentNoteCommentListDataIllegalInfoAlertMsg(
    @Json(name = "title")
    val title: String? = null,
    @Json(name = "content")
    val content: String? = null,
    @Json(name = "buttons")
    val buttons: Array<CommentNoteCommentListDataIllegalInfoAlertMsgButtons?>? = null,
)
