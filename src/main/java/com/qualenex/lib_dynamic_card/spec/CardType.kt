package com.qualenex.lib_dynamic_card.spec

import com.google.gson.annotations.SerializedName

/**
 * 卡片类型枚举。
 *
 * @see [CardTypeDeserializer] 负责将 JSON 字符串映射到枚举值
 */
enum class CardType {
    /** JSON 字符串标记为 "dsl" */
    @SerializedName("dsl")
    DSL,

    /** JSON 字符串标记为 "rn" */
    @SerializedName("rn")
    RN,

    /** 未知或不支持的卡片类型 */
    UNKNOWN
}
