/*
 * Carries one paragraph tag: text, a count, light and dark icons, and a deeplink.
 */
package com.lorvodex.dots.element.output

data class DotsParagraphTag(
        val content: String = "",
        val count: Long = 0L,
        val icon: String = "",
        val iconDark: String = "",
        val deeplink: String = "",
)
