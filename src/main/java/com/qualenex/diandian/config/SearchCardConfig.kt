package com.qualenex.diandian.config

import com.google.gson.annotations.SerializedName
import com.qualenex.lib_dynamic_card.spec.DslTemplateInfo

/**
 * SearchCard Dynamic Card 配置
 */
data class SearchCardConfig(
    @SerializedName("enabled")
    val enabled: Boolean = true,

    @SerializedName("template_info")
    val templateInfo: DslTemplateInfo? = DslTemplateInfo(
        "search_result_card",
        "1.0.0",
        "https://cdn.example/dots-dsl/o/search_result_card/release/search_result_card_1.0.0.3c49d3bb.zip?v=2&s=9aabf81cd8ceaa5d5bb09f474947d10b&b=f35fcad1092c987c7656d5b9e50bc723",
        "3c49d3bb9cb076c48bba90341fc22215",
        "zip", "3.24.0", "3.24.0", "99.99.99"
    )
)
