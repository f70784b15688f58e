package com.lorvodex.net.gen.model

/**
 * Members of IEdith2SpecialEffectCategory that its model classes implement.
 */
interface IEdith2SpecialEffectCategory {
    val category: String?
    val specialEffects: Array<Edith2SpecialEffect>?
}
