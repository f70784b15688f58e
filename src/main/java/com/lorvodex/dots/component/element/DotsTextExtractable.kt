/*
 * Lets a page supply its text; streaming metrics are opt-in.
 */
package com.lorvodex.dots.component.element

interface DotsTextExtractable {
    fun contributesToStreamingTextMetrics(): Boolean = false
    fun extractText(): String
}
