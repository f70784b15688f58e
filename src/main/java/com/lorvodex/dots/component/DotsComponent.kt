/*
 * Registers view binders for the chat message classes (input, AI, timestamp, hint) on a
 * MultiTypeAdapter. The combined entry point forwards to the single-purpose methods, skipping null
 * binders and, when showTimestamps is false, the timestamp binder. AI messages get either one
 * shared type entry or, by default, one appended type entry per message id, tracked in a map held
 * by the linker.
 */
package com.lorvodex.dots.component

import com.drakeet.multitype.MultiTypeAdapter
import com.drakeet.multitype.MutableTypes
import com.lorvodex.dots.component.message.ai.DotsAIMessageItemBinder
import com.lorvodex.dots.component.message.hint.DotsHintMessageItemBinder
import com.lorvodex.dots.component.message.input.DotsInputMessageItemBinder
import com.lorvodex.dots.component.message.timestamp.DotsTimestampMessageItemBinder
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.message.DotsHintMessage
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.message.DotsTimestampMessage

object DotsComponent {
    @JvmOverloads
    fun registerMessageBinders(
        adapter: MultiTypeAdapter,
        inputBinder: DotsInputMessageItemBinder?,
        aiBinder: DotsAIMessageItemBinder?,
        showTimestamps: Boolean = true,
        isCache: Boolean = false
    ) {
        // A null binder leaves that message class unregistered on the adapter.
        inputBinder?.let { registerInputMessageBinder(adapter, it) }
        aiBinder?.let { registerAIMessageBinder(adapter, it, isCache) }
        if (showTimestamps) {
            registerTimestampMessageBinder(adapter)
        }
    }

    fun registerInputMessageBinder(
        adapter: MultiTypeAdapter,
        binder: DotsInputMessageItemBinder
    ) {
        adapter.register(DotsInputMessage::class.java, binder)
    }

    @JvmOverloads
    fun registerAIMessageBinder(
        adapter: MultiTypeAdapter,
        binder: DotsAIMessageItemBinder,
        isCache: Boolean = false
    ) {
        // With isCache set, every AI message shares one type entry and so one view type, and no
        // per-id copies are made.
        if (isCache) {
            adapter.register(DotsAIMessage::class.java, binder)
            return
        }
        // Each message id gets its own copy of the AI message type, so its view type is not shared with other messages
        val ids = hashMapOf<String, Int>()
        adapter
            .register(DotsAIMessage::class.java)
            .to(binder)
            .withLinker { position: Int, dotsAIMessageItem: DotsAIMessage ->
                val cache: Int? = ids[dotsAIMessageItem.id]
                cache ?: run {
                    val types = adapter.types as MutableTypes
                    val index = types.firstIndexOf(DotsAIMessage::class.java)
                    // Appends a copy of the first AI type entry and returns its offset from that
                    // entry: with the entry at index 2 and size 6 after the add, the copy sits at
                    // 5 and the offset is 3; if no entry is found, the linker falls back to offset
                    // 0.
                    types.types.getOrNull(index)
                        ?.let { types.types.add(it.copy()) }
                        ?.let { types.size - index - 1 }
                        ?.also { ids[dotsAIMessageItem.id] = it }

                } ?: 0
            }
    }

    fun registerTimestampMessageBinder(
        adapter: MultiTypeAdapter
    ) {
        adapter.register(DotsTimestampMessage::class.java, DotsTimestampMessageItemBinder())
    }

    fun registerHintMessageBinder(
        adapter: MultiTypeAdapter,
        onExposed: (DotsHintMessage) -> Unit
    ) {
        adapter.register(
            DotsHintMessage::class.java,
            DotsHintMessageItemBinder(onExposed)
        )
    }
}
