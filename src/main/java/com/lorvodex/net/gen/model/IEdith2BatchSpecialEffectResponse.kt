package com.lorvodex.net.gen.model

/**
 * Members of IEdith2BatchSpecialEffectResponse that its model classes implement.
 */
interface IEdith2BatchSpecialEffectResponse {
    val specialEffects: Array<Edith2SpecialEffect>?
}
