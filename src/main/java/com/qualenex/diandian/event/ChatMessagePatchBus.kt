/*
 * Broadcasts message patch events to any number of collectors through one shared flow, exposed
 * read-only.
 */
package com.qualenex.diandian.event

import com.lorvodex.robust.PatchProxy
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object ChatMessagePatchBus {
    private val mutablePatchEvents = MutableSharedFlow<ChatMessagePatchEvent>(extraBufferCapacity = 64)
    val patchEvents = mutablePatchEvents.asSharedFlow()

    fun postPatchEvent(event: ChatMessagePatchEvent) {
        if (PatchProxy.proxyVoid1Para(event,this,ChatMessagePatchBus::class.java,86865)){
            return
        }
        // Never suspends: events are lost when there are no subscribers or once the 64-slot buffer
        // fills.
        mutablePatchEvents.tryEmit(event)
    }
}
