/*
 * Holds an upstream stage number with its cost in milliseconds, and serverMessageId and
 * errorMessage may be left out to take their defaults.
 */
package com.lorvodex.dots.apm.render

data class DotsRenderUpstreamFacts(
    val stage: Int,
    val costTimeMs: Long,
    val serverMessageId: String = "",
    val errorMessage: String = "",
)
