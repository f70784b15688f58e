package com.qualenex.diandian.model

import com.qualenex.lib_dynamic_card.spec.CardTypeData
import com.qualenex.lib_dynamic_card.spec.FallbackSpec

/**
 * 搜索结果卡片数据。
 *
 * - [source] 保留原始业务数据，供 schema 等业务逻辑继续使用。
 * - [parsedTypeData] 是动态卡片库实际消费的类型化卡片配置。
 * - [renderData] 是传给 DSL 模板的渲染 JSON 字符串。
 */
data class SearchCardData(
    val source: SearchResultItem,
    val parsedTypeData: CardTypeData.Dsl,
    val renderData: String,
    val fallback: FallbackSpec?,
)
