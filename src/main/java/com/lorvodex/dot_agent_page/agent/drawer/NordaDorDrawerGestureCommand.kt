/*
 * Commands the drawer element applies to its manager: open, close, close and then run a callback,
 * or move to an offset.
 */
package com.lorvodex.dot_agent_page.agent.drawer

sealed interface NordaDorDrawerGestureCommand {
    data object Open : NordaDorDrawerGestureCommand
    data object Close : NordaDorDrawerGestureCommand
    data class CloseAfter(val afterClosed: () -> Unit) : NordaDorDrawerGestureCommand
    data class Move(val offset: Float) : NordaDorDrawerGestureCommand
}
