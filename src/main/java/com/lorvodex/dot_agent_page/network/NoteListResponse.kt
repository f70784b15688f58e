package com.lorvodex.dot_agent_page.network

import com.google.gson.JsonArray
import com.google.gson.annotations.SerializedName

/**
 * 笔记列表 API 响应模型
 */
data class NoteListResponse(
    @SerializedName("template_info") val templateInfo: TemplateInfo? = null,
    @SerializedName("items") val items: JsonArray = JsonArray(),
    @SerializedName("has_no_more") val hasNoMore: Boolean = false,
    @SerializedName("next_cursor") val nextCursor: String? = null,
    @SerializedName("next_tab_id") val nextTabId: String? = null,
    @SerializedName("next_folder_id") val nextFolderId: String? = null,
    @SerializedName("next_board_page") val nextBoardPage: Int? = null,
    @SerializedName("page_title") val pageTitle: String? = null,
    @SerializedName("page_title_icon_url") val pageTitleIconUrl: String? = null,
    @SerializedName("page_dark_title_icon_url") val pageTitleDarkIconUrl: String? = null,
    @SerializedName("boards_total") val boardsTotal: Int = 0,
    @SerializedName("notes_total") val notesTotal: Int = 0,
)
