/*
 * Tells the caller whether to consume the event and cancel children.
 */
package com.lorvodex.dot_agent_page.manager

data class NordaDorDrawerTouchResult(
    val consume: Boolean,
    val cancelChildren: Boolean = false,
)
