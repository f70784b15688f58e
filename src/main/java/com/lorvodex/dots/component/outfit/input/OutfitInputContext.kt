package com.lorvodex.dots.component.outfit.input

/**
 * Empty object with no members, state or behaviour.
 */
internal object OutfitInputContext
