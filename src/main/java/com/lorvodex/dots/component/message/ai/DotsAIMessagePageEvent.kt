/*
 * Page event that signals through a shared flow of Unit, carrying no payload.
 */
package com.lorvodex.dots.component.message.ai

import com.lorvodex.base.terpsi.IEvent
import kotlinx.coroutines.flow.MutableSharedFlow

class DotsAIMessagePageEvent : IEvent {
    /**
     * Default settings give no replay, so late collectors miss earlier signals.
     */
    val eventFlow = MutableSharedFlow<Unit>()
}
