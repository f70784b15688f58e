/*
 * Holds the bottom bar state: how many items are selected, starting at zero.
 */
package com.lorvodex.dot_agent_page.photoselectpage.bottombar

data class BottomBarModel(
    val selectedCount: Int = 0
)
