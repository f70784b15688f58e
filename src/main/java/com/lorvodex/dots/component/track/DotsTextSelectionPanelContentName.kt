/*
 * Tracking values naming the text selection panel action, copy or search.
 */
package com.lorvodex.dots.component.track

enum class DotsTextSelectionPanelContentName(
    val value: String,
) {
    COPY("copy"),
    SEARCH("search"),
}
