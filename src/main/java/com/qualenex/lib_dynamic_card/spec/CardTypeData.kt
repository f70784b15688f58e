package com.qualenex.lib_dynamic_card.spec

/**
 * 按 [CardType] 区分的附加信息，在 parse 阶段根据 typeDataStr 反序列化。
 */
sealed class CardTypeData {
    data class Dsl(val templateInfo: DslTemplateInfo) : CardTypeData()
    data class Rn(val bundleInfo: RnBundleInfo) : CardTypeData()
    /**
     * The parser returns this for every parse or validation failure instead of throwing.
     */
    object Unknown : CardTypeData()
}
