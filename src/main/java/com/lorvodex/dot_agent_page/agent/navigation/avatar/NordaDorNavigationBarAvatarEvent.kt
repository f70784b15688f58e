/*
 * Holds two event streams for the avatar element; neither replays, and each buffers one extra
 * value, so tryEmit needn't suspend.
 */
package com.lorvodex.dot_agent_page.agent.navigation.avatar

import com.lorvodex.base.terpsi.IEvent
import kotlinx.coroutines.flow.MutableSharedFlow

class NordaDorNavigationBarAvatarEvent : IEvent {
    val unitEvents =  MutableSharedFlow<Unit>(replay = 0, extraBufferCapacity = 1)
    val booleanEvents = MutableSharedFlow<Boolean>(replay = 0, extraBufferCapacity = 1)
}
