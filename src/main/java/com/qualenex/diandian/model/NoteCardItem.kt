package com.qualenex.diandian.model

/**
 * noteId defaults to null, so code using it must handle cards without an ID.
 */
data class NoteCardItem(
    val coverUrl: String,       // 笔记封面图
    val title: String,          // 笔记标题
    val authorAvatar: String,   // 作者头像
    val authorName: String,     // 作者名字
    val noteId: String? = null  // 笔记ID
)
