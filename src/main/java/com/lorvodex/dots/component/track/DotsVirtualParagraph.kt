/*
 * Holds one paragraph's type, index, vertical offset, height ratio and text, and toString lists
 * all five.
 */
package com.lorvodex.dots.component.track

class DotsVirtualParagraph(
    val type: String,
    private val index: Int,
    val offsetY: Int,
    val heightRatio: Float,
    val content: String,
) {
    override fun toString(): String {
        return "type='$type', index=$index, offsetY=$offsetY, heightRatio=$heightRatio, content='$content'"
    }
}
