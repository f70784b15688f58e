/*
 * Publishes element actions on a hot shared flow, whose 16-slot extra buffer lets emitters avoid
 * suspending.
 */
package com.lorvodex.dots.component.outfit.page

import com.lorvodex.base.terpsi.IEvent
import kotlinx.coroutines.flow.MutableSharedFlow

class OutfitElementEvent : IEvent {
    val actions: MutableSharedFlow<OutfitAction> = MutableSharedFlow(extraBufferCapacity = 16)
}
