/*
 * Queues page effects in a buffered channel read as a flow, so each effect reaches only one
 * collector.
 */
package com.lorvodex.dots.component.outfit.page

import com.lorvodex.base.terpsi.IEvent
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

class OutfitPageEvent : IEvent {
    val effects: Channel<OutfitEffect> = Channel(Channel.BUFFERED)
    val effectFlow: Flow<OutfitEffect> = effects.receiveAsFlow()
}
