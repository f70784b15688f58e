package com.lorvodex.net.gen.model

/**
 * Members of IEdith2SpecialEffectOfCategory that its model classes implement.
 */
interface IEdith2SpecialEffectOfCategory
