package com.lorvodex.dot_agent_page.network

import com.google.gson.annotations.SerializedName

/**
 * 模板信息实体
 */
data class TemplateInfo(
    @SerializedName("name")
    val name: String = "",
    
    @SerializedName("type")
    val type: String = ""
)
