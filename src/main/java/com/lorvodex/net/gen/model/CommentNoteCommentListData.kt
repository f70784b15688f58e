package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

// 笔记评论列表数据

@JsonClass(generateAdapter = true)
data class CommentNoteCommentListData(
    @Json(name = "comment_count")
    val commentCount: Int? = null,
    @Json(name = "comment_count_l1")
    val commentCountL1: Int? = null,
    @Json(name = "comments")
    val comments: Array<CommentCommentInfo>? = null,
    @Json(name = "user_id")
    val userId: String? = null,
    @Json(name = "illegal_info")
    val illegalInfo: CommentNoteCommentListDataIllegalInfo? = null
)
