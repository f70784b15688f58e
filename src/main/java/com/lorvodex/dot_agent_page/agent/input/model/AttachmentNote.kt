package com.lorvodex.dot_agent_page.agent.input.model

import com.google.gson.JsonObject

/**
 * 笔记附件
 */
data class AttachmentNote(
    val noteId: String,
    val title: String?,
    val coverImageUrl: String?,
    val authorName: String?,
    val authorAvatar: String?,
    val templateName: String? = null,
    val sparkData: JsonObject? = null,
    val selectNotesInfo: String? = null,
    val noteCount: Int? = null,
)
