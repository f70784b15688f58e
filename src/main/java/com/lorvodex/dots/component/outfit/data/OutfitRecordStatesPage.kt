/*
 * Pairs the fetched record states with the ids reported as unavailable.
 */
package com.lorvodex.dots.component.outfit.data

data class OutfitRecordStatesPage(
    val states: List<OutfitRecordState>,
    val unavailableIds: List<String>,
)
