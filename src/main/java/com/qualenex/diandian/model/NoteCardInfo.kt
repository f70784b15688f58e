package com.qualenex.diandian.model

import com.google.gson.annotations.SerializedName

/**
 * 笔记数据模型
 */
data class NoteCardInfo(
    @SerializedName("title") val title: String? = null,
    @SerializedName("cover_url") val coverUrl: String? = null,
    @SerializedName("user_avatar") val userAvatar: String? = null,
    @SerializedName("nickname") val nickName: String? = null,
    @SerializedName("note_id") val noteId: String? = null,
)
