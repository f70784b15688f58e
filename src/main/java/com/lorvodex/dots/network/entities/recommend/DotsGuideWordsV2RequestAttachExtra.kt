/*
 * Optional note and comment ids sent as snake_case JSON keys inside an attach request's extra
 * block.
 */
package com.lorvodex.dots.network.entities.recommend

import com.google.gson.annotations.SerializedName

/**
 * Every id defaults to null, so callers set only the ones the anchor needs.
 */
data class DotsGuideWordsV2RequestAttachExtra(
    @SerializedName("note_id")
    val noteId: String? = null,
    @SerializedName("comment_id")
    val commentId: String? = null,
    @SerializedName("target_comment_id")
    val targetCommentId: String? = null,
)
