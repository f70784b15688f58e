/*
 * Holds two optional search counts, each null unless given.
 */
package com.lorvodex.dots.element.output

data class DotsAdaptiveThinkingSearchStats(
    val experienceCount: Long? = null,
    val marketingFilteredCount: Long? = null
)
