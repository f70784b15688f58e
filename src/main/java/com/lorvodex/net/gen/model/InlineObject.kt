/*
 * Maps snake_case JSON keys such as note_id to Kotlin properties through Moshi's generated
 * adapter. noteId and content are required, and the other five properties default to null when
 * their key is absent.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InlineObject(
    @Json(name = "note_id") var noteId: String,
    @Json(name = "content") var content: String,
    @Json(name = "comment_id") var commentId: String? = null,
    @Json(name = "at_users") var atUsers: String? = null,
    @Json(name = "hash_tags") var hashTags: String? = null,
    @Json(name = "is_note_first_comment") var isNoteFirstComment: Boolean? = null,
    @Json(name = "is_sink") var isSink: Boolean? = null,
)
