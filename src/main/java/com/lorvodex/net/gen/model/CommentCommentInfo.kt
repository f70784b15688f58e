/*
 * Holds one comment as Moshi decodes it from JSON, with each property tied to a snake_case key by
 * its Json annotation. Only content, friendLikedMsg and showTags have no default, so they must be
 * present and non-null. Every other key may be absent and then stays null. Replies nest
 * recursively through subComments and prioritySubComments, which reuse this same type.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

/**
 * Moshi code generation builds the adapter for this class. Array properties compare by reference
 * in the data class equals and hashCode, so two instances decoded from identical JSON are not
 * equal. commentType is read as BigDecimal, which keeps the number as sent.
 */
@JsonClass(generateAdapter = true)
data class CommentCommentInfo(
    @Json(name = "content")
    val content: String,

    @Json(name = "friend_liked_msg")
    val friendLikedMsg: String,

    @Json(name = "show_tags")
    val showTags: Array<String>,

    @Json(name = "at_users")
    val atUsers: Array<CommentCommentUser>? = null,

    @Json(name = "id")
    val id: String? = null,

    @Json(name = "hash_tags")
    val hashTags: Array<CommentHashTag>? = null,

    @Json(name = "like_count")
    val likeCount: Int? = null,

    @Json(name = "liked")
    val liked: Boolean? = null,

    @Json(name = "note_id")
    val noteId: String? = null,

    @Json(name = "priority_sub_comment_user")
    val prioritySubCommentUser: String? = null,

    @Json(name = "priority_sub_comments")
    val prioritySubComments: Array<CommentCommentInfo>? = null,

    @Json(name = "score")
    val score: Int? = null,

    @Json(name = "status")
    val status: Int? = null,

    @Json(name = "sub_comment_count")
    val subCommentCount: Int? = null,

    @Json(name = "sub_comments")
    val subComments: Array<CommentCommentInfo>? = null,

    @Json(name = "time")
    val time: String? = null,

    @Json(name = "user")
    val user: CommentCommentUser? = null,

    @Json(name = "target_comment")
    val targetComment: CommentCommentInfoTargetComment? = null,

    @Json(name = "track_id")
    val trackId: String? = null,

    @Json(name = "show_type")
    val showType: String? = null,

    @Json(name = "tags_type")
    val tagsType: Array<CommentCommentInfoTagsType>? = null,

    @Json(name = "ip_location")
    val ipLocation: String? = null,

    @Json(name = "comment_extra_info")
    val commentExtraInfo: CommentCommentInfoCommentExtraInfo? = null,

    @Json(name = "comment_type")
    val commentType: BigDecimal? = null,

    @Json(name = "pictures")
    val pictures: Array<CommentCommentInfoPictures>? = null
)
