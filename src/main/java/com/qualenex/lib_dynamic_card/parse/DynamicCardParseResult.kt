package com.qualenex.lib_dynamic_card.parse

import com.qualenex.lib_dynamic_card.spec.CardTypeData
import com.qualenex.lib_dynamic_card.spec.DynamicCardSpec
import com.qualenex.lib_dynamic_card.spec.FallbackSpec

/**
 * 动态卡片解析结果：Spec 与解析后的 TypeData。
 */
internal data class DynamicCardParseResult(
    val spec: DynamicCardSpec,
    val parsedTypeData: CardTypeData,
    val fallback: FallbackSpec?
)
