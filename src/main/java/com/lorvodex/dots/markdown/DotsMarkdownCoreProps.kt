/*
 * Declares typed Markwon props describing list items: their kind, their nesting level computed two
 * ways, and the text used for an emoji marker.
 */
package com.lorvodex.dots.markdown

import io.noties.markwon.Prop

object DotsMarkdownCoreProps {

    val listItemTypeProp = Prop.of<ListItemType>("dots-list-item-type")

    val listItemLevelProp = Prop.of<Int>("dots-list-item-level")

    val listItemLevelByMarkerColumnProp = Prop.of<Int>("dots-list-item-level-by-marker-column")

    val emojiListItemCharSequenceProp = Prop.of<CharSequence>("dots-emoji-list-item-char-sequence")

    enum class ListItemType {
        BULLET, ORDERED, EMOJI
    }
}
