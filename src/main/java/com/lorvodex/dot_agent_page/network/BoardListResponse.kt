package com.lorvodex.dot_agent_page.network

import com.google.gson.JsonArray
import com.google.gson.annotations.SerializedName

/**
 * Board 列表接口的响应数据；items 以原始 JSON 形式保留，由 BoardListResponseParser 解析。
 */
data class BoardListResponse(
    @SerializedName("template_info")
    val templateInfo: TemplateInfo? = null,
    @SerializedName("items")
    val items: JsonArray = JsonArray(),
    @SerializedName("has_no_more")
    val hasNoMore: Boolean = false,
    @SerializedName("next_cursor")
    val nextCursor: String? = null,
)
