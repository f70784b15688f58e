/*
 * Holds the shared flows the drawer element collects. Three of them keep one spare slot and drop
 * the oldest value, so tryEmit always succeeds.
 */
package com.lorvodex.dot_agent_page.agent.drawer

import com.lorvodex.base.terpsi.IEvent
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

class NordaDorDrawerEvent : IEvent {
    internal val dismissEvents = MutableSharedFlow<Unit>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    /**
     * This flow has no buffer, so tryEmit may fail while a subscriber is busy; emit suspends
     * instead.
     */
    internal val refreshEvents = MutableSharedFlow<Unit>()
    internal val gestureCommands = MutableSharedFlow<NordaDorDrawerGestureCommand>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    internal val userProfiles = MutableSharedFlow<NordaDorDrawerUserProfile>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
}
