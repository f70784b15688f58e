/*
 * Gives one batch of work a single handle on the message manager: every write, removal, flush and
 * snapshot call is passed straight to the manager with the caller's mode and tag. The scope also
 * keeps a list of change events that addEvent fills and drainEvents empties in one step. The tag
 * given at construction is only returned by getTag; the per-call tag parameters shadow it and
 * default to null, so it is never forwarded. Each method first asks PatchProxy and returns its
 * result when it reports support.
 */
package com.lorvodex.chat_agent.message

import com.lorvodex.robust.PatchProxy

class MessagesBatchScope internal constructor(
    private val manager: ChatAgentMessageManager,
    private val tag: Any?,
) {
    /**
     * Appended by addEvent and handed out and cleared by drainEvents.
     */
    private val events = mutableListOf<MessagesChangeEvent>()

    @JvmOverloads
    fun addMessage(
        message: ChatAgentMessageModel,
        mode: MessageWriteMode,
        tag: Any? = null,
    ): ChatAgentMessageModel {
        val proxyResult = PatchProxy.proxy3Para(message, mode, tag, this, MessagesBatchScope::class.java, 55858)
        if (proxyResult.isSupported) {
            return proxyResult.result as ChatAgentMessageModel
        }
        // The tag passed is this call's parameter, null by default, not the scope's tag.
        return manager.addMessage(message, mode, tag)
    }

    @JvmOverloads
    fun insertMessage(
        index: Int,
        message: ChatAgentMessageModel,
        mode: MessageWriteMode,
        tag: Any? = null,
    ): ChatAgentMessageModel {
        val proxyResult = PatchProxy.proxy4Para(index, message, mode, tag, this, MessagesBatchScope::class.java, 55861)
        if (proxyResult.isSupported) {
            return proxyResult.result as ChatAgentMessageModel
        }
        return manager.insertMessage(index, message, mode, tag)
    }

    @JvmOverloads
    fun replaceMessage(
        id: String,
        newMessage: ChatAgentMessageModel,
        mode: MessageWriteMode,
        tag: Any? = null,
    ): Boolean {
        val proxyResult = PatchProxy.proxy4Para(id, newMessage, mode, tag, this, MessagesBatchScope::class.java, 55864)
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        return manager.replaceMessage(id, newMessage, mode, tag)
    }

    @JvmOverloads
    fun updateMessage(
        id: String,
        mode: MessageWriteMode,
        tag: Any? = null,
        block: MessageUpdateScope.(ChatAgentMessageModel) -> Unit,
    ): Boolean {
        val proxyResult = PatchProxy.proxy4Para(id, mode, tag, block, this, MessagesBatchScope::class.java, 55862)
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        // The block runs with MessageUpdateScope as receiver, so it can edit the message's
        // elements through that scope.
        return manager.updateMessage(id, mode, tag, block)
    }

    @JvmOverloads
    fun removeMessage(
        id: String,
        tag: Any? = null,
    ): Boolean {
        val proxyResult = PatchProxy.proxy2Para(id, tag, this, MessagesBatchScope::class.java, 55872)
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        return manager.removeMessage(id, tag)
    }

    @JvmOverloads
    fun removeMessagesMatching(
        tag: Any? = null,
        predicate: (ChatAgentMessageModel) -> Boolean,
    ): Int {
        val proxyResult = PatchProxy.proxy2Para(tag, predicate, this, MessagesBatchScope::class.java, 55873)
        if (proxyResult.isSupported) {
            return proxyResult.result as Int
        }
        // Forwards to the manager's removeMessages and returns the count it reports.
        return manager.removeMessages(tag, predicate)
    }

    @JvmOverloads
    fun flush(tag: Any? = null) {
        if (PatchProxy.proxyVoid1Para(tag, this, MessagesBatchScope::class.java, 55882)) {
            return
        }
        // Passes the call on to finalizeAllPrinting with the given tag.
        manager.finalizeAllPrinting(tag)
    }

    fun getSnapshot(): MessagesSnapshot {
        val proxyResult = PatchProxy.proxy0Para(this, MessagesBatchScope::class.java, 55883)
        if (proxyResult.isSupported) {
            return proxyResult.result as MessagesSnapshot
        }
        return manager.getSnapshot()
    }

    fun getTag(): Any? {
        val proxyResult = PatchProxy.proxy0Para(this, MessagesBatchScope::class.java, 55854)
        if (proxyResult.isSupported) {
            return proxyResult.result
        }
        return tag
    }

    fun addEvent(event: MessagesChangeEvent) {
        if (PatchProxy.proxyVoid1Para(event, this, MessagesBatchScope::class.java, 55856)) {
            return
        }
        events.add(event)
    }

    @Suppress("UNCHECKED_CAST")
    internal fun drainEvents(): List<MessagesChangeEvent> {
        val proxyResult = PatchProxy.proxy0Para(this, MessagesBatchScope::class.java, 55857)
        if (proxyResult.isSupported) {
            return proxyResult.result as List<MessagesChangeEvent>
        }
        // With no events an empty list is returned without copying.
        if (events.isEmpty()) return emptyList()
        // Copies before clearing, so the caller keeps the events and a second drain returns empty.
        return events.toList().also { events.clear() }
    }
}
