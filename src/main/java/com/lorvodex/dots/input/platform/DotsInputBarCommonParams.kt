/*
 * Holds four string parameters shared across the input bar, all with defaults.
 */
package com.lorvodex.dots.input.platform

data class DotsInputBarCommonParams(
    val pageStatus: String = "",
    val sourceContent: String = "",
    val searchResultSource: String = "",
    val dotsSessionId: String = "",
)
