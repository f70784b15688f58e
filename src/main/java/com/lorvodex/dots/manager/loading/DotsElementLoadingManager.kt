/*
 * Tracks loading elements in chat messages and applies streamed loading updates to them. Once
 * attached, it listens to the message manager and keeps records keyed by message id and loading
 * id, which registerModel rebuilds from each change event. onEvent filters stream events by
 * session, validity and event id. handlePayload then either buffers a payload as an early signal,
 * when the record or handler is not known yet, or writes the handler's rebuilt element into the
 * message. Registry work runs on a main-dispatcher scope and is skipped if the context has
 * changed. The bounded ordered collections drop their oldest entries.
 */
package com.lorvodex.dots.manager.loading

import com.lorvodex.dots.entities.stream.DotsStreamEventPayload
import android.os.SystemClock
import androidx.annotation.MainThread
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.chat_agent.message.ChatAgentMessageManager
import com.lorvodex.chat_agent.message.ChatAgentMessageModel
import com.lorvodex.chat_agent.message.MessageWriteMode
import com.lorvodex.chat_agent.message.MessagesChangeEvent
import com.lorvodex.chat_agent.service.ChatAgentConsumerService
import com.lorvodex.dots.apm.DotsElementLoadingAPMTracker
import com.lorvodex.dots.element.DotsElement
import com.lorvodex.dots.element.DotsLoadableElement
import com.lorvodex.dots.entities.stream.DotsStreamAgentEventData
import com.lorvodex.dots.manager.sessionId
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.message.DotsMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * A null payload fails the check, and a revision of 0 or less is rejected outright.
 */
internal fun isValidLoadingSignal(payload: DotsStreamEventPayload?): Boolean {
    val currentPayload = payload ?: return false
    return !currentPayload.msgId.isBlank() &&
        !currentPayload.loadingId.isBlank() &&
        !currentPayload.type.isBlank() &&
        currentPayload.revision != null &&
        currentPayload.revision > 0L &&
        currentPayload.data != null
}

/**
 * manager for element loading
 */
class DotsElementLoadingManager : ChatAgentConsumerService {

    /**
     * A key identifies one loading element within one message.
     */
    internal data class Key(val msgId: String, val loadingId: String)

    private companion object {
        /**
         * Up to 128 keys may buffer early signals, each holding at most 32; removedKeys, eventIds
         * and untrackedLoadingKeys are each capped at 512 entries.
         */
        const val MAX_EARLY_ELEMENTS = 128
        const val MAX_EARLY_PER_ELEMENT = 32
        const val MAX_EVENT_IDS = 512
    }

    internal var dotsContext: ChatAgentContext? = null
    private var scope: CoroutineScope? = null
    private var listener: ChatAgentMessageManager.MessagesChangeListener? = null

    @Volatile
    private var handlerList: List<DotsElementLoadingHandler> = emptyList()

    /**
     * Each record maps a live loading element to the message object and the index it was last seen
     * at.
     */
    private val loadingMessages = mutableMapOf<Key, DotsLoadingMessage>()

    // LRU registries
    private val earlySignals = mutableMapOf<Key, MutableList<DotsStreamEventPayload>>() // LinkedHashMap order
    /**
     * removedKeys holds keys whose signals are no longer buffered, until registerModel registers
     * that key again.
     */
    private val removedKeys = mutableSetOf<Key>() // LinkedHashSet
    internal val eventIds = mutableSetOf<String>() // LinkedHashSet
    /**
     * untrackedLoadingKeys is guarded by its own lock because registerMessage reads and writes it
     * on the caller's thread, outside the scope.
     */
    private val untrackedLoadingKeys = mutableSetOf<Key>() // LinkedHashSet

    /**
     * release runs first, so attaching again never leaves the old listener or scope alive.
     */
    override fun onAttach(context: ChatAgentContext) {
        release()
        this.dotsContext = context
        val newScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        scope = newScope
        val listener = ChatAgentMessageManager.MessagesChangeListener { event ->
            dispatch { handleMessagesChange(event) }
        }
        val messageManager = context.messageManager.apply {
            addMessageChangeListener(listener)
        }
        this.listener = listener
        // Existing messages are seeded on the scope after the listener is installed.
        dispatch {
            messageManager.getMessages().forEach {
                rememberUntrackedLoadings(it)
                registerModel(it, isHistory = false)
            }
        }
    }

    override fun onDetach() {
        release()
    }

    // Runs the block on the manager's scope, only if the context has not changed in the meantime
    private fun dispatch(block: () -> Unit) {
        // The context is compared by identity when the block runs, so blocks queued before a
        // release or re-attach do nothing.
        val snapshot = dotsContext ?: return
        scope?.launch {
            if (dotsContext === snapshot) block()
        }
    }

    @MainThread
    fun registerHandler(handler: DotsElementLoadingHandler) {
        // A handler replaces any earlier one of the same type.
        handlerList = handlerList.filterNot { it.type == handler.type } + handler
        // Records of this type may hold buffered signals that were waiting for a handler, so they
        // are replayed now.
        dispatch {
            loadingMessages.values.filter { it.type == handler.type }.forEach(::restoreRegisteredMessage)
        }
    }

    @MainThread
    fun unregisterHandler(type: String) {
        // Existing records stay; later payloads of this type are buffered as early signals again.
        handlerList = handlerList.filterNot { it.type == type }
    }

    private fun findHandler(type: String): DotsElementLoadingHandler? {
        return handlerList.firstOrNull { it.type == type }
    }


    /**
     * Elements are paired by index, and only elements that were loading, with a DotsElement at the
     * same index in the replacement, reach the handler.
     */
    fun prepareMessageReplacement(
        previous: DotsMessage,
        replacement: DotsMessage
    ) {
        val handlers = handlerList
        previous.fullElements.forEachIndexed { index, oldElement ->
            val oldDotsElement = oldElement as? DotsElement ?: return@forEachIndexed
            val loadableElement = oldDotsElement as? DotsLoadableElement ?: return@forEachIndexed
            if (!loadableElement.loading) return@forEachIndexed

            val newElement = replacement.fullElements.getOrNull(index) as? DotsElement ?: return@forEachIndexed
            handlers.firstOrNull { it.type == loadableElement.type }?.prepareElementReplacement(
                oldDotsElement,
                newElement
            )
        }
    }

    /**
     * Starts APM tracking for the message's loading elements and registers them.
     */
    @JvmOverloads
    fun registerMessage(message: DotsAIMessage, isHistory: Boolean = true, replaced: Boolean = false) {
        // When detached, nothing is tracked or registered; the APM calls run on the caller's
        // thread, and registry work is posted to the scope.
        val dotsContext = dotsContext ?: return
        val now = SystemClock.elapsedRealtime()

        // Snapshot of the message's elements
        val elementsSnapshot = message.fullElements.toList()

        if (!isHistory) {
            rememberUntrackedLoadings(message)
        }

        elementsSnapshot.forEachIndexed { index, e ->
            val le = e as? DotsLoadableElement ?: return@forEachIndexed
            if (!le.loading || le.loadingId.isBlank() || le.type.isBlank()) return@forEachIndexed

            // A history registration is marked as a replay unless a live snapshot has already seen
            // this key loading.
            val markReplay = isHistory && synchronized(untrackedLoadingKeys) {
                Key(message.id, le.loadingId) !in untrackedLoadingKeys
            }

            DotsElementLoadingAPMTracker.startLoading(
                dotsContext.sessionId,
                message.id,
                message.replyTo,
                le.loadingId,
                le.type,
                now,
                index,
                markReplay,
                DotsElementLoadingAPMTracker.buildExtraInfo(le)
            )
        }

        // Report received elements
        DotsElementLoadingAPMTracker.onElementsReceived(
            dotsContext.sessionId,
            message.id,
            elementsSnapshot,
            replaced
        )

        dispatch {
            // replaced is passed as registerModel's isHistory, so a replaced message drops its
            // existing records and gets fresh ones.
            registerModel(message, replaced)
        }
    }

    internal fun handleMessagesChange(event: MessagesChangeEvent) {
        when (event) {
            is MessagesChangeEvent.Set -> {
                // Remove records that no longer exist
                val current = event.messages.toSet()
                // Records whose message object is no longer in the list are unregistered before
                // each message is registered again.
                loadingMessages.values
                    .filter { it.message !in current }
                    .map { Key(it.msgId, it.loadingId) }
                    .forEach(::unregister)

                event.messages.forEach {
                    rememberUntrackedLoadings(it)
                    registerModel(it)
                }
            }
            is MessagesChangeEvent.Clear -> {
                clearRegistry()
            }
            is MessagesChangeEvent.Remove -> {
                removeMessage(event.messageId)
            }
            is MessagesChangeEvent.BatchRemove -> {
                event.messageIds.forEach { removeMessage(it) }
            }
            is MessagesChangeEvent.Replace -> {
                // A replacement is registered as history, which first drops every record under
                // that message id.
                registerModel(event.message, isHistory = true)
            }
            is MessagesChangeEvent.Update -> {
                registerModel(event.message)
            }
            is MessagesChangeEvent.Append -> {
                (event.messages.drop(event.startIndex) + event.updatedMessages).forEach { registerModel(it) }
            }
            is MessagesChangeEvent.Insert -> registerModel(event.message)
            is MessagesChangeEvent.Prepend -> {
                (event.messages + event.updatedMessages).forEach {
                    rememberUntrackedLoadings(it)
                    registerModel(it)
                }
            }
            is MessagesChangeEvent.BatchAppend -> event.appended.forEach { registerModel(it) }
            is MessagesChangeEvent.Batch -> event.events.forEach { handleMessagesChange(it) }
        }
    }

    /**
     * Keys are collected for loading elements with a nonblank loading id; type is not checked
     * here.
     */
    internal fun rememberUntrackedLoadings(model: ChatAgentMessageModel) {
        val keys = model.fullElements.mapNotNull {
            val e = it as? DotsLoadableElement ?: return@mapNotNull null
            if (!e.loading || e.loadingId.isBlank()) return@mapNotNull null
            Key(model.id, e.loadingId)
        }
        synchronized(untrackedLoadingKeys) {
            untrackedLoadingKeys.addAll(keys)
            // When the cap is passed, the oldest keys are dropped.
            untrackedLoadingKeys.trimTo(MAX_EVENT_IDS)
        }
    }

    /**
     * Centralized registration logic used by onAttach/Set/Update to create or reassociate loading records
     * with the latest model snapshot
     */
    private fun registerModel(model: ChatAgentMessageModel, isHistory: Boolean = false) {
        // The APM tracker is told about every model, even one that is not a DotsAIMessage.
        dotsContext?.let {
            DotsElementLoadingAPMTracker.onElementsReceived(
                it.sessionId,
                model.id,
                model.fullElements,
                isHistory
            )
        }

        val message = model as? DotsAIMessage

        // Conversation side: clear stale registrations (element removed/type/message changed)
        val liveKeys = message?.fullElements.orEmpty().mapIndexedNotNull { i, e ->
            val le = e as? DotsLoadableElement ?: return@mapIndexedNotNull null
            // An element counts only if it is both a DotsElement and a loading DotsLoadableElement
            // with a nonblank id and type.
            if (e !is DotsElement || !le.loading || le.loadingId.isBlank() || le.type.isBlank()) {
                return@mapIndexedNotNull null
            }
            Triple(i, e, le)
        }
        val liveKeySet = liveKeys.map { Key(model.id, it.third.loadingId) }.toSet()
        // A record is dropped if it has this id but is no longer live, points to an older message
        // object, or this is a history registration; a record holding this object under another id
        // is also dropped.
        loadingMessages.values
            .filter {
                (it.msgId == model.id &&
                        (Key(it.msgId, it.loadingId) !in liveKeySet ||
                                it.message !== model || isHistory)) ||
                        (it.message === model && it.msgId != model.id)
            }
            .map { Key(it.msgId, it.loadingId) }
            .forEach(::unregister)

        // Models that are not DotsAIMessage only get their stale records cleared.
        if (message == null) return

        // Register records
        liveKeys.forEach { (index, ceElement, le) ->
            val key = Key(message.id, le.loadingId)
            // A record is reused only if its type still matches, and the filter above has already
            // removed any record that pointed to a different message object.
            val record = loadingMessages[key]?.takeIf { it.type == le.type }
                ?.also {
                    it.element = ceElement
                    it.index = index
                }
                ?: DotsLoadingMessage(
                    message.id,
                    le.loadingId,
                    le.type,
                    message,
                    ceElement,
                    index
                ).also { loadingMessages[key] = it }

            // Clearing the removed mark lets signals buffer again; buffered signals are then
            // replayed if a handler exists.
            removedKeys.remove(key)
            restoreRegisteredMessage(record)
        }
    }

    private fun removeMessage(messageId: String) {
        // Records and buffered signals for the message are both dropped, so nothing stays waiting
        // for a removed message.
        loadingMessages.keys.filter { it.msgId == messageId }.forEach(::unregister)
        earlySignals.keys.filter { it.msgId == messageId }.forEach(earlySignals::remove)
    }

    /**
     * handlePayload first looks up the record and the handler for this key and type.
     */
    internal fun handlePayload(payload: DotsStreamEventPayload, isValid: Boolean) {
        val key = Key(payload.msgId, payload.loadingId)
        val record = loadingMessages[key]
        val handler = findHandler(payload.type)

        if (record == null || handler == null) {
            // Only valid payloads for keys not marked removed are buffered, as deep copies. A 33rd
            // signal for a key evicts that key's oldest one, and a 129th key evicts the key
            // buffered earliest.
            if (isValid && key !in removedKeys) {
                val list = earlySignals.getOrPut(key) { mutableListOf() }
                list.add(payload.copy(data = payload.data?.deepCopy()))
                if (list.size > MAX_EARLY_PER_ELEMENT) list.removeAt(0)
                while (earlySignals.size > MAX_EARLY_ELEMENTS) {
                    earlySignals.remove(earlySignals.keys.first())
                }
            }
            return
        }

        // A payload of another type is dropped without being buffered.
        if (record.type != payload.type) return
        // The payload's data is copied, so the handler never edits the caller's or the buffer's
        // object.
        val dataObject = payload.data?.deepCopy() ?: return
        val revision = payload.revision ?: return
        val snapshot = dotsContext ?: return

        val found = snapshot.messageManager.updateMessage(
            record.msgId,
            MessageWriteMode.Stream
        ) { message ->
            if (message !== record.message) return@updateMessage

            // Map back to current index
            val index = record.index.takeIf { idx ->
                elements.getOrNull(idx)?.let { matches(record, it) } == true
            } ?: elements.indexOfFirst { matches(record, it) }
            // The cached index is tried first, then the first element with the same loading id and
            // type; if nothing matches, the message is left unchanged.
            if (index < 0) return@updateMessage

            val oldElement = elements[index] as? DotsElement ?: return@updateMessage
            val loadable = oldElement as? DotsLoadableElement ?: return@updateMessage
            val loading = loadable.loadingData ?: return@updateMessage
            // Revisions must rise strictly: an element at revision 5 ignores payloads at 5 or
            // lower, including old buffered signals replayed late.
            if (loading.loadingId != payload.loadingId || revision <= loading.revision) return@updateMessage

            val newElement = handler.handle(oldElement, dataObject, revision) ?: return@updateMessage
            val newLoadable = newElement as? DotsLoadableElement ?: return@updateMessage
            val newLoading = newLoadable.loadingData ?: return@updateMessage
            // The handler's result is discarded unless it keeps the loading id and carries exactly
            // the payload's revision.
            if (newLoading.loadingId != loading.loadingId || newLoading.revision != revision) return@updateMessage

            // 保留原始元素的 isFinalized 状态和 leftMargin/extraData，防止流式更新覆盖
            newElement.isFinalized = oldElement.isFinalized
            newElement.leftMargin = oldElement.leftMargin
            newElement.extraData.putAll(oldElement.extraData)
            updateElement(index) { newElement }
            // If still loading, the record follows the new element and index; once loading ends,
            // the APM tracker is notified and the key is unregistered, so later signals are
            // neither applied nor buffered.
            afterUpdate {
                if (newLoadable.loading) {
                    // Not finished: update mapping relationship
                    record.index = index
                    record.element = newElement
                } else {
                    DotsElementLoadingAPMTracker.onLoadingFinished(
                        snapshot.sessionId,
                        record.msgId,
                        record.loadingId,
                        newLoadable
                    )
                    unregister(key)
                }
            }
        }
        // When updateMessage returns false, the key is unregistered.
        if (!found) {
            // Unverifiable: prevent reprocessing until cleared
            unregister(key)
        }
    }

    private fun matches(record: DotsLoadingMessage, element: ChatAgentElement): Boolean {
        if (element !is DotsLoadableElement) return false
        return element.loading && element.loadingId == record.loadingId && element.type == record.type
    }

    private fun restoreRegisteredMessage(record: DotsLoadingMessage) {
        // Without a handler, signals stay buffered; with one, they are removed first and then
        // replayed as valid.
        if (findHandler(record.type) == null) return
        val key = Key(record.msgId, record.loadingId)
        earlySignals.remove(key)?.forEach { handlePayload(it, true) }
    }

    /**
     * Marking the key removed stops new signals from buffering until registerModel registers it
     * again.
     */
    internal fun unregister(key: Key) {
        loadingMessages.remove(key)
        earlySignals.remove(key)
        removedKeys.add(key)
        removedKeys.trimTo(MAX_EVENT_IDS)

    }

    /**
     * Handlers, the listener and the scope survive a clear; only tracking state is reset.
     */
    private fun clearRegistry() {
        loadingMessages.clear()
        earlySignals.clear()
        removedKeys.clear()
        eventIds.clear()
        synchronized(untrackedLoadingKeys) { untrackedLoadingKeys.clear() }
    }

    /**
     * The listener is removed while dotsContext is still set, since removal goes through it;
     * cancelling the scope discards any queued dispatch blocks.
     */
    fun release() {
        listener?.let { dotsContext?.messageManager?.removeMessageChangeListener(it) }
        listener = null
        scope?.cancel()
        scope = null
        clearRegistry()
        dotsContext = null
    }

    /**
     * The clear runs on the scope, and only if the manager is still attached to the same context.
     */
    fun clear() {
        dispatch {
            clearRegistry()
        }
    }

    fun onEvent(event: DotsStreamAgentEventData) {
        dispatch {
            // Events from other sessions are ignored; a blank event id skips deduplication, and
            // once 512 ids have been stored the oldest are forgotten.
            if (event.sessionId != dotsContext?.let { it.sessionId }) return@dispatch
            val payload = event.payload ?: return@dispatch
            if (!isValidLoadingSignal(payload)) return@dispatch
            event.eventId?.takeIf { it.isNotBlank() }?.let {
                if (!eventIds.add(it)) return@dispatch
                eventIds.trimTo(MAX_EVENT_IDS)
            }
            handlePayload(payload, true)
        }
    }

    /**
     * Sets made by mutableSetOf keep insertion order, so first() is the oldest element, and adding
     * an element already present does not move it.
     */
    private fun <T> MutableSet<T>.trimTo(max: Int) {
        while (size > max) remove(first())
    }
}
