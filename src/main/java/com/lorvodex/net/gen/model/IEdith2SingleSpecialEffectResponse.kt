package com.lorvodex.net.gen.model

/**
 * Members of IEdith2SingleSpecialEffectResponse that its model classes implement.
 */
interface IEdith2SingleSpecialEffectResponse
