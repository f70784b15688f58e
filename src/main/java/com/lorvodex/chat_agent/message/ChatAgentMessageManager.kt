/*
 * Keeps the chat's messages in one ordered list and holds some of them back, as "pending", while
 * another on-screen message is still animating. From that list it builds a visible snapshot that
 * leaves out pending messages, and it reports every change as a MessagesChangeEvent to a
 * SharedFlow and to registered listeners. Writes either finalize a message's elements right away
 * (Immediately), hand the message to the animation scheduler (Stream), or, for updates only,
 * refresh the snapshot with no event (Silent). Each public method that changes the list does so
 * while holding `lock`, which is also passed to the scheduler. The scheduler calls back into
 * emitElementsUpdate and tryReleaseGatedMessages. Inside batchModify, events are collected and
 * sent out as one Batch event.
 */
package com.lorvodex.chat_agent.message

import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.chat_agent.animation.ChatAgentAnimationPhase
import com.lorvodex.chat_agent.animation.ChatAgentAnimationScheduler
import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.chat_agent.util.ChatAgentLog
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 聊天消息管理器。
 */
class ChatAgentMessageManager(context: ChatAgentContext) {
    /**
     * Logger taken from the context; every entry uses the tag "ChatAgentMessageManager".
     */
    private val log: ChatAgentLog = context.log
    /**
     * The raw list in display order. It includes pending messages at their place, and they only
     * become visible when their id leaves pendingIds. Guarded by lock.
     */
    private val messages = mutableListOf<ChatAgentMessageModel>()
    /**
     * Monitor guarding messages, pendingIds, pendingQueue and activeBatchScope. The same object is
     * handed to the animation scheduler.
     */
    private val lock = Any()

    /**
     * Ids of gated messages, used for quick visibility checks in snapshotVisibleMessages,
     * toRawIndex and countVisibleBefore. The methods below add and remove ids here together with
     * their pendingQueue entries.
     */
    private val pendingIds = mutableSetOf<String>()
    /**
     * FIFO release order for gated messages. Each entry keeps its tag, so the Append sent on
     * release carries the tag of the original add call.
     */
    private val pendingQueue = ArrayDeque<PendingEntry>()

    /**
     * Volatile so getSnapshot can read the latest visible list without taking the lock. The field
     * is only ever replaced whole, never changed in place.
     */
    @Volatile
    private var snapshot: MessagesSnapshot = MessagesSnapshot.EMPTY

    /**
     * replay = 1 gives a new collector the most recent event. notifyChange uses tryEmit, which
     * never suspends; when the 64 extra slots are full because a collector is slow, the flow does
     * not take the event, but listeners still receive it.
     */
    private val eventFlow = MutableSharedFlow<MessagesChangeEvent>(replay = 1, extraBufferCapacity = 64)
    /**
     * Copy-on-write, so the loops in notifyChange and dispatchBatchEvent walk a stable array even
     * if a listener is added or removed while they run.
     */
    private val listeners = CopyOnWriteArrayList<MessagesChangeListener>()
    /**
     * Non-null only while a batchModify block runs. notifyChange sends events into this scope
     * instead of dispatching them.
     */
    private var activeBatchScope: MessagesBatchScope? = null
    /**
     * Built with a supplier of the live messages list, a callback that turns element changes into
     * Update events, a callback that re-runs gate release, and the shared lock.
     */
    private val animationScheduler = ChatAgentAnimationScheduler(
        context,
        { messages },
        { messageId: String, oldVisibleElements: List<ChatAgentElement> ->
            emitElementsUpdate(messageId, oldVisibleElements)
        },
        {
            tryReleaseGatedMessages()
        },
        lock,
    )

    /**
     * 消息变更事件流。
     */
    val messageEvents: SharedFlow<MessagesChangeEvent> = eventFlow.asSharedFlow()

    /**
     * 按可见列表坐标插入一条消息。
     *
     * 若 [message] 的 `id` 已存在于列表中，跳过插入并返回已有消息，避免重复渲染。
     *
     * - [MessageWriteMode.Immediately]：finalize message 所有 element，一次 Insert 通知
     * - [MessageWriteMode.Stream]：触发 scheduleAnimation，逐步动画出现
     * - [MessageWriteMode.Silent]：新消息**无 finalized 状态可保留**，
     *   语义上不适用；自动 fallback 到 [MessageWriteMode.Immediately] 并打印 warn 日志
     */
    @JvmOverloads
    fun insertMessage(
        index: Int,
        message: ChatAgentMessageModel,
        mode: MessageWriteMode,
        tag: Any? = null,
    ): ChatAgentMessageModel {
        // Silent is turned into Immediately before taking the lock, because a newly inserted
        // message has no finalized state for Silent to keep.
        val effectiveMode = resolveWriteMode(mode, "insertMessage")
        synchronized(lock) {
            // Duplicate id check is a linear scan. A repeated id returns the stored instance and
            // sends no event.
            val existing = messages.find { it.id == message.id }
            if (existing != null) {
                log.warn("ChatAgentMessageManager", "消息 id 已存在: ${message.id}，返回已有消息")
                return existing
            }
            // index 是可见列表坐标，需翻译为 messages 原始坐标（pending 会被占位跳过）
            val clampedVisibleIndex = index.coerceIn(0, messages.size - pendingIds.size)
            // Maps the clamped visible index to a raw slot so the new message lands just before
            // the visible message currently at that index, and after any pending ones in between.
            val rawIndex = toRawIndex(clampedVisibleIndex)
            messages.add(rawIndex, message)
            when (effectiveMode) {
                MessageWriteMode.Immediately -> finalizeMessage(message)
                // An inserted Stream message starts animating at once. Unlike addMessage,
                // insertion does not go through the gate.
                MessageWriteMode.Stream -> animationScheduler.computeVisibleElements(message)
                MessageWriteMode.Silent -> Unit // resolveWriteMode 已将 Silent 降级，此处不可达
            }
            val newSnapshot = snapshotVisibleMessages()
            log.debugWithTag("ChatAgentMessageManager", "插入消息, id=${message.id}, type=${message::class.java.simpleName}, visibleIndex=$clampedVisibleIndex, mode=$effectiveMode, tag=$tag")
            // The Insert event carries the clamped visible index, not the index the caller passed.
            notifyChange(MessagesChangeEvent.Insert(newSnapshot, clampedVisibleIndex, message, tag = tag))
            // The write may have changed what is animating, so queued messages get a chance to be
            // released.
            tryReleaseGatedMessages()
            return message
        }
    }

    /**
     * 在可见列表尾部追加一条消息。
     *
     * 若 [message] 的 `id` 已存在于列表中，跳过追加并返回已有消息，避免重复渲染。
     *
     * - [MessageWriteMode.Immediately]：finalize message 所有 element，一次 Append 通知
     * - [MessageWriteMode.Stream]：触发 scheduleAnimation，逐步动画出现；若当前存在动画中的消息
     *   或 pending 队列非空，新消息入队等待，由 [tryReleaseGatedMessages] 释放
     * - [MessageWriteMode.Silent]：新消息**无 finalized 状态可保留**，
     *   语义上不适用；自动 fallback 到 [MessageWriteMode.Immediately] 并打印 warn 日志
     */
    @JvmOverloads
    fun addMessage(
        message: ChatAgentMessageModel,
        mode: MessageWriteMode,
        tag: Any? = null,
    ): ChatAgentMessageModel {
        // Silent falls back to Immediately, logging a warning.
        val effectiveMode = resolveWriteMode(mode, "addMessage")
        synchronized(lock) {
            val existing = messages.find { it.id == message.id }
            if (existing != null) {
                log.warn("ChatAgentMessageManager", "消息 id 已存在: ${message.id}，返回已有消息")
                return existing
            }
            // The message is appended at the raw end before the mode branch. In Stream mode with
            // the gate blocked, it stays there but is marked pending.
            messages.add(message)
            when (effectiveMode) {
                MessageWriteMode.Immediately -> addImmediately(message, tag)
                MessageWriteMode.Stream -> addStream(message, tag)
                MessageWriteMode.Silent -> Unit // resolveWriteMode 已将 Silent 降级，此处不可达
            }
            return message
        }
    }

    /**
     * 批量追加多条消息到可见列表尾部。
     *
     * 底层只 snapshot 一次，可见时只发一条 [MessagesChangeEvent.Append]
     * （payload 为首条消息，数量为本次追加的条数）。
     *
     * - [MessageWriteMode.Immediately]：finalize 所有新消息后通知
     * - [MessageWriteMode.Stream]：Gate 空闲时逐条 schedule 动画并通知；否则全部入 pending 队列，
     *   不通知 UI，由 [tryReleaseGatedMessages] 逐条释放
     * - [MessageWriteMode.Silent]：新消息**无 finalized 状态可保留**，
     *   语义上不适用；自动 fallback 到 [MessageWriteMode.Immediately] 并打印 warn 日志
     *
     * @param messagesToAdd 待追加的消息列表（id 与已存在或本批次内重复的项将被跳过）
     * @param mode 写入模式
     * @param tag 事件标签（透传到 MessagesChangeEvent.Append）
     * @return 实际追加进 messages 的消息列表（id 去重后的结果）
     */
    @JvmOverloads
    fun addMessages(
        messagesToAdd: List<ChatAgentMessageModel>,
        mode: MessageWriteMode,
        tag: Any? = null,
    ): List<ChatAgentMessageModel> {
        // An empty input returns before resolveWriteMode, so no Silent warning is logged for it.
        if (messagesToAdd.isEmpty()) return emptyList()
        val effectiveMode = resolveWriteMode(mode, "addMessages")
        synchronized(lock) {
            // id 去重：已存在 / 本批次内重复的项直接跳过
            val existingIds = HashSet<String>(messages.size).apply {
                for (m in messages) add(m.id)
            }
            val distinct = ArrayList<ChatAgentMessageModel>(messagesToAdd.size)
            for (m in messagesToAdd) {
                // The first occurrence in the batch adds its id to the set, so a later repeat
                // fails the contains check. Example: stored {a} and batch [a, b, b, c] give
                // distinct [b, c].
                if (existingIds.contains(m.id) || !existingIds.add(m.id)) {
                    log.warn("ChatAgentMessageManager", "addMessages 跳过重复 id: ${m.id}")
                    continue
                }
                distinct.add(m)
            }
            if (distinct.isEmpty()) {
                log.warn("ChatAgentMessageManager", "addMessages: 所有消息 id 均重复，no-op")
                return emptyList()
            }
            // Kept messages go to the raw end in batch order, so after finalizing they form one
            // run at the end of the visible list.
            messages.addAll(distinct)
            when (effectiveMode) {
                MessageWriteMode.Immediately -> handleAddMessagesInImmediately(distinct, tag)
                MessageWriteMode.Stream -> handleAddMessagesInStream(distinct, tag)
                // Not reachable, since resolveWriteMode has already replaced Silent.
                MessageWriteMode.Silent -> Unit
            }
            return distinct
        }
    }

    /**
     * 原子替换指定 id 的消息。
     *
     * 适用于需要更换消息类型的场景。
     * 旧消息的动画会被取消，替换后根据 [MessageWriteMode] 决定展示方式。
     *
     * 若 pending 队列中存在该 id：
     * - [MessageWriteMode.Immediately]：强制释放 pending，直接展示 newMessage
     * - [MessageWriteMode.Stream]：解除旧 pending 映射，newMessage 保留在原队列位置
     *
     * - [MessageWriteMode.Immediately]：取消旧动画 → finalize newMessage → snapshot → Replace 通知
     * - [MessageWriteMode.Stream]：取消旧动画 → scheduleAnimation(newMessage) → snapshot → Replace 通知
     * - [MessageWriteMode.Silent]：不接受 Silent，
     *   自动 fallback 到 [MessageWriteMode.Immediately] 并打印 warn 日志
     *
     * @param id 消息 id，用于查找并替换
     * @param newMessage 替换后的新消息
     * @param mode 写入模式
     * @param tag 事件标签，用于区分替换来源，透传到 MessagesChangeEvent
     * @return true 表示替换成功，false 表示未找到指定 id 的消息
     */
    @JvmOverloads
    fun replaceMessage(
        id: String,
        newMessage: ChatAgentMessageModel,
        mode: MessageWriteMode,
        tag: Any? = null,
    ): Boolean {
        // Silent falls back to Immediately, logging a warning.
        val effectiveMode = resolveWriteMode(mode, "replaceMessage")
        synchronized(lock) {
            // The lookup uses the old id. The new message may carry a different id, and the
            // handlers below look it up by its own id.
            val index = messages.indexOfFirst { it.id == id }
            if (index < 0) {
                log.warn("ChatAgentMessageManager", "未找到 id 为 $id 的消息，无法替换")
                return false
            }
            // The old message's animation is cancelled before its slot is overwritten.
            animationScheduler.cancelMessage(id)
            // The new message takes the same raw slot. At this point pendingIds still holds the
            // old id, which the handlers read to decide whether the UI ever saw the old message.
            messages[index] = newMessage
            when (effectiveMode) {
                MessageWriteMode.Immediately -> handleReplaceInImmediately(id, newMessage, tag)
                MessageWriteMode.Stream -> replaceStream(id, newMessage, tag)
                MessageWriteMode.Silent -> Unit // resolveWriteMode 已将 Silent 降级，此处不可达
            }
            return true
        }
    }

    /**
     * 按条件批量删除消息。
     *
     * @param predicate 过滤条件，返回 true 的消息将被删除
     * @param tag 事件标签，用于区分删除来源，透传到 MessagesChangeEvent
     * @return 实际删除的消息数量
     */
    @JvmOverloads
    fun removeMessages(tag: Any? = null, predicate: (ChatAgentMessageModel) -> Boolean): Int {
        synchronized(lock) {
            // Matches across the whole raw list, pending messages included.
            val toRemove = messages.filter(predicate)
            if (toRemove.isEmpty()) return 0
            val removedIds = toRemove.map { it.id }
            // The snapshot is read before any change so the event can report positions as the UI
            // last saw them.
            val oldSnapshot = snapshot
            // 从旧 snapshot 反查被删消息的旧可见 index；pending 消息不在 snapshot 中，跳过
            val removedIndices = toRemove.mapNotNull { msg ->
                val idx = oldSnapshot.indexOfFirst { it.id == msg.id }
                if (idx < 0) null else idx
            }.sorted()
            removedIds.forEach { id -> animationScheduler.cancelMessage(id) }
            // Computed before pendingIds is changed, so it records which removed messages were
            // still gated.
            val removedPendingIds = removedIds.filter { pendingIds.contains(it) }
            // Removal goes by the matched model objects, not by index, so the earlier index
            // lookups stay valid.
            messages.removeAll(toRemove.toSet())
            removedPendingIds.forEach { id ->
                pendingIds.remove(id)
            }
            if (removedPendingIds.isNotEmpty()) {
                pendingQueue.removeAll { pe -> removedPendingIds.contains(pe.message.id) }
            }
            val newSnapshot = snapshotVisibleMessages()
            log.debugWithTag("ChatAgentMessageManager", "批量删除消息, 数量: ${toRemove.size}, ids: $removedIds, positions: $removedIndices, tag: $tag, fromPending: ${removedPendingIds.size}")
            // Sent even when every removed message was pending. In that case removedIndices is
            // empty and only the ids are listed.
            notifyChange(MessagesChangeEvent.BatchRemove(newSnapshot, removedIds, removedIndices, tag = tag))
            // Removing an animating message may clear the gate for queued ones.
            tryReleaseGatedMessages()
            return toRemove.size
        }
    }

    /**
     * 删除指定 id 的消息。
     *
     * pending 中的消息被删除时不通知 UI。
     *
     * @param id 要删除的消息 id
     * @param tag 事件标签，用于区分删除来源，透传到 MessagesChangeEvent
     * @return true 表示删除成功，false 表示未找到指定 id 的消息
     */
    @JvmOverloads
    fun removeMessage(id: String, tag: Any? = null): Boolean {
        synchronized(lock) {
            val index = messages.indexOfFirst { it.id == id }
            if (index < 0) {
                log.warn("ChatAgentMessageManager", "未找到 id 为 $id 的消息，无法删除")
                return false
            }
            animationScheduler.cancelMessage(id)
            // Read before removal, because pending messages were never shown and need no Remove
            // event.
            val wasPending = pendingIds.contains(id)
            messages.removeAt(index)
            if (wasPending) {
                pendingIds.remove(id)
                pendingQueue.removeAll { it.message.id == id }
            }
            val newSnapshot = snapshotVisibleMessages()
            log.debugWithTag("ChatAgentMessageManager", "删除消息, id: $id, tag: $tag, wasPending: $wasPending")
            if (!wasPending) {
                // The raw index is measured after removal. Entries before it are unchanged, so
                // this count is the old visible position. Example: raw [A, P(pending), B, C];
                // removing C at raw 3 leaves [A, P, B], and counting A and B gives 2.
                val visibleIndex = countVisibleBefore(index)
                notifyChange(MessagesChangeEvent.Remove(newSnapshot, visibleIndex, id, tag = tag))
            }
            tryReleaseGatedMessages()
            return true
        }
    }

    /**
     * 把历史消息追加到列表开头，所有元素直接 finalize。
     *
     * @param olderMessages 更早的历史消息
     * @param tag 事件标签，透传到 MessagesChangeEvent
     */
    @JvmOverloads
    fun prependMessages(olderMessages: List<ChatAgentMessageModel>, tag: Any? = null) {
        // Empty input sends no Prepend event.
        if (olderMessages.isEmpty()) return
        synchronized(lock) {
            // Older messages go before everything, pending ones included. Because they are
            // finalized below, they never animate and never enter the gate.
            messages.addAll(0, olderMessages)
            olderMessages.forEach { message ->
                finalizeMessage(message)
            }
            val newSnapshot = snapshotVisibleMessages()
            log.info("ChatAgentMessageManager", "追加历史消息到开头, 数量: ${olderMessages.size}, 总数: ${messages.size}, tag: $tag")
            // The Prepend event reports how many messages were added at the head.
            notifyChange(MessagesChangeEvent.Prepend(newSnapshot, olderMessages.size, tag = tag))
        }
    }

    /**
     * 替换消息列表（用于恢复历史记录）
     * 取消所有动画，重置状态，通知 UI 全量刷新
     *
     * @param messageList 新的消息列表
     * @param tag 事件标签，用于区分恢复来源，透传到 MessagesChangeEvent
     */
    @JvmOverloads
    fun setMessages(messageList: List<ChatAgentMessageModel>, tag: Any? = null) {
        synchronized(lock) {
            // Animations are cancelled before the list is cleared so the scheduler stops touching
            // old models.
            animationScheduler.cancelAll()
            messages.clear()
            pendingIds.clear()
            // Old gate state is dropped along with the list, so every restored message is visible.
            pendingQueue.clear()
            messages.addAll(messageList)
            // 恢复历史消息，finalize 所有元素
            messageList.forEach { message ->
                finalizeMessage(message)
            }
            val newSnapshot = snapshotVisibleMessages()
            log.info("ChatAgentMessageManager", "恢复历史消息, 数量: ${messageList.size}, tag: $tag")
            // A Set event asks the UI for a full refresh.
            notifyChange(MessagesChangeEvent.Set(newSnapshot, tag = tag))
        }
    }

    /**
     * 更新消息。
     *
     * - [MessageWriteMode.Silent]：只刷新快照，不通知 UI
     * - [MessageWriteMode.Immediately]：finalize 所有元素，并通知 UI
     * - [MessageWriteMode.Stream]：重新调度动画，并通知 UI
     *
     * @param id 消息ID
     * @param mode 写入模式
     * @param tag 业务标签，透传到事件
     * @param block 更新代码块，修改元素并声明写入意图
     * @return true 表示更新成功，false 表示消息不在列表中
     */
    @JvmOverloads
    fun updateMessage(
        id: String,
        mode: MessageWriteMode,
        tag: Any? = null,
        block: MessageUpdateScope.(ChatAgentMessageModel) -> Unit
    ): Boolean {
        // resolveWriteMode is not applied here, so all three modes, Silent included, are used as
        // given.
        synchronized(lock) {
            val messageIndex = messages.indexOfFirst { it.id == id }
            if (messageIndex < 0) {
                log.warn("ChatAgentMessageManager", "消息 id $id 不在列表中，跳过更新")
                return false
            }

            val message = messages[messageIndex]

            // 创建 scope 执行读写
            val scope = MessageUpdateScope(message)
            // The block runs while lock is held. Calls from the block back into this manager on
            // the same thread re-enter the lock, because synchronized is reentrant.
            scope.block(message)
            // The message's full elements become a new mutable copy of the scope's list. This
            // happens before the mode branch, so finalize and the scheduler both work on the
            // updated list.
            message._fullElements = scope.getElements().toMutableList() // 更新消息的元素列表

            // Callbacks run only after the new element list is in place on the message.
            scope.runCallbacks(message)
            // 通过 bind 声明要通知 UI 的元素
            val changedElements = scope.getChangedElements()
            when (mode) {
                MessageWriteMode.Silent -> updateSilently(id, tag)
                MessageWriteMode.Immediately -> handleUpdateInImmediately(id, message, changedElements, tag)
                MessageWriteMode.Stream -> updateStream(id, message, changedElements, tag)
            }
            return true
        }
    }

    /**
     * 取消所有动画并清空内部状态，不通知 UI。
     */
    fun release() {
        // Like clearMessages but sends no event, so subscribers keep the last event they received.
        synchronized(lock) {
            animationScheduler.cancelAll()
            messages.clear()
            pendingIds.clear()
            pendingQueue.clear()
            snapshot = MessagesSnapshot.EMPTY
        }
    }

    /**
     * 立即结束所有打印中的消息，并把 pending 队列中的消息全部上屏。
     *
     * @param tag 事件标签，透传到 MessagesChangeEvent
     */
    @JvmOverloads
    fun finalizeAllPrinting(tag: Any? = null) {
        synchronized(lock) {
            // Nothing stored and nothing queued means nothing to do.
            if (messages.isEmpty() && pendingQueue.isEmpty()) return
            // Messages already on screen whose elements are not yet all visible or still have a
            // non-IDLE phase.
            val printing = messages.filter { !pendingIds.contains(it.id) && isAnimating(it) }
            // Gated messages, taken in raw order.
            val promoted = messages.filter { pendingIds.contains(it.id) }
            // Captured before the clear below, for the log line only.
            val clearedPending = pendingIds.size
            if (printing.isEmpty() && promoted.isEmpty()) {
                log.debugWithTag("ChatAgentMessageManager", "finalizeAllPrinting: 无 pending / 打印中消息, no-op, tag=$tag")
                return
            }
            (printing + promoted).forEach { message -> finalizeMessage(message) }
            // Clearing the whole gate makes every former pending message visible in the next
            // snapshot.
            pendingIds.clear()
            pendingQueue.clear()
            val newSnapshot = snapshotVisibleMessages()
            log.debugWithTag("ChatAgentMessageManager", "finalizeAllPrinting: finalized=${printing.size}, promotedFromPending=${promoted.size}, clearedPending=$clearedPending, snapshotSize=${newSnapshot.size}, tag=$tag")
            // Messages that were already shown get an Update with Set, since all their elements
            // changed at once.
            for (message in printing) {
                val visibleIndex = newSnapshot.indexOfFirst { it.id == message.id }
                if (visibleIndex >= 0) {
                    notifyChange(MessagesChangeEvent.Update(newSnapshot, visibleIndex, message, ElementsChangeType.Set, tag))
                }
            }
            // 原 pending 消息按可见位置升序逐条 Insert
            promoted.mapNotNull { message ->
                val visibleIndex = newSnapshot.indexOfFirst { it.id == message.id }
                if (visibleIndex >= 0) visibleIndex to message else null
            }.sortedBy { it.first }.forEach { (visibleIndex, message) ->
                notifyChange(MessagesChangeEvent.Insert(newSnapshot, visibleIndex, message, tag = tag))
            }
        }
    }

    /**
     * Finalizes the message and appends it. This bypasses the gate, so it can reach the screen
     * before Stream messages queued earlier, which keep their earlier raw position.
     */
    private fun addImmediately(message: ChatAgentMessageModel, tag: Any? = null) {
        finalizeMessage(message)
        val newSnapshot = snapshotVisibleMessages()
        // Pending messages are filtered out of the snapshot, so this is normally the last visible
        // position.
        val visibleIndex = newSnapshot.indexOfFirst { it.id == message.id }
        if (visibleIndex >= 0) {
            log.debugWithTag("ChatAgentMessageManager", "Immediately addMessage, id=${message.id}, type=${message::class.java.simpleName}, visibleIndex=$visibleIndex, tag=$tag")
            notifyChange(MessagesChangeEvent.Append(newSnapshot, visibleIndex, message, tag = tag))
        }
        // An Immediately message is not animating, so queued messages may now be released if
        // nothing else is animating.
        tryReleaseGatedMessages()
    }

    /**
     * Starts the message's animation only if nothing is queued and no visible message is
     * animating. Otherwise it queues the message behind the ones already waiting.
     */
    private fun addStream(message: ChatAgentMessageModel, tag: Any? = null) {
        // Example: an empty queue and a visible message still typing gives false, so the new
        // message is queued.
        val gateClear = pendingQueue.isEmpty() && !hasAnimatingMessage()
        if (gateClear) {
            animationScheduler.computeVisibleElements(message)
            val newSnapshot = snapshotVisibleMessages()
            val visibleIndex = newSnapshot.indexOfFirst { it.id == message.id }
            if (visibleIndex >= 0) {
                log.debugWithTag("ChatAgentMessageManager", "Stream addMessage, id=${message.id}, type=${message::class.java.simpleName}, visibleIndex=$visibleIndex, tag=$tag")
                notifyChange(MessagesChangeEvent.Append(newSnapshot, visibleIndex, message, tag = tag))
            }
            tryReleaseGatedMessages()
        } else {
            // Gate 阻塞：入队并刷新快照，但不通知 UI；由 tryReleaseGatedMessages 释放时再 Append
            pendingIds.add(message.id)
            pendingQueue.addLast(PendingEntry(message, MessageWriteMode.Stream, tag))
            // The snapshot is rebuilt with the new id excluded. No event is sent until
            // tryReleaseGatedMessages lets the message out.
            snapshotVisibleMessages()
            log.debugWithTag("ChatAgentMessageManager", "Stream addMessage 入 Gate 队列, id=${message.id}, type=${message::class.java.simpleName}, tag=$tag, pendingSize=${pendingQueue.size}")
        }
    }

    /**
     * [addMessage] 的批量版（Immediately）：遍历 finalize，一次 snapshot、一次 [MessagesChangeEvent.Append]
     * （位置为首条消息的可见位置，数量为 `distinct.size`）。
     */
    private fun handleAddMessagesInImmediately(distinct: List<ChatAgentMessageModel>, tag: Any? = null) {
        // All messages are finalized before the single snapshot, so they appear together.
        distinct.forEach { model -> finalizeMessage(model) }
        val newSnapshot = snapshotVisibleMessages()
        val firstId = distinct.first().id
        // The batch sits at the raw end with no pending messages inside it, so it is one visible
        // run starting here. Example: 3 visible plus 2 pending, adding 4 gives start 3 and count
        // 4.
        val visibleStart = newSnapshot.indexOfFirst { it.id == firstId }
        if (visibleStart >= 0) {
            log.debugWithTag("ChatAgentMessageManager", "批量 Immediately addMessages, count=${distinct.size}, startIndex=$visibleStart, tag=$tag, ids=[${distinct.joinToString(limit = 5) { it.id }}]")
            notifyChange(MessagesChangeEvent.Append(newSnapshot, visibleStart, distinct.first(), distinct.size, tag = tag))
        }
        tryReleaseGatedMessages()
    }

    /**
     * The gate is checked once for the whole batch. When it is clear, every message in the batch
     * starts animating together. When it is blocked, all of them are queued.
     */
    private fun handleAddMessagesInStream(distinct: List<ChatAgentMessageModel>, tag: Any? = null) {
        val gateClear = pendingQueue.isEmpty() && !hasAnimatingMessage()
        if (gateClear) {
            // Gate 空闲：逐条调度动画，末尾统一发一次聚合 Append
            distinct.forEach { model -> animationScheduler.computeVisibleElements(model) }
            val newSnapshot = snapshotVisibleMessages()
            val firstId = distinct.first().id
            val visibleStart = newSnapshot.indexOfFirst { it.id == firstId }
            if (visibleStart >= 0) {
                log.debugWithTag("ChatAgentMessageManager", "批量 Stream addMessages, count=${distinct.size}, startIndex=$visibleStart, tag=$tag, ids=[${distinct.joinToString(limit = 5) { it.id }}]")
                notifyChange(MessagesChangeEvent.Append(newSnapshot, visibleStart, distinct.first(), distinct.size, tag = tag))
            }
            tryReleaseGatedMessages()
            return
        }

        // Gate 阻塞：全部入 pending 队列，不通知 UI
        distinct.forEach { model ->
            pendingIds.add(model.id)
            pendingQueue.addLast(PendingEntry(model, MessageWriteMode.Stream, tag))
        }
        snapshotVisibleMessages()
        log.debugWithTag("ChatAgentMessageManager", "批量 Stream addMessages 入 Gate 队列, count=${distinct.size}, tag=$tag, pendingSize=${pendingQueue.size}, ids=[${distinct.joinToString(limit = 5) { it.id }}]")
    }

    /**
     * Immediately replace. If the old message was gated, the gate is dropped for it and the new
     * message is shown.
     */
    private fun handleReplaceInImmediately(oldId: String, newMsg: ChatAgentMessageModel, tag: Any? = null) {
        // Reads the old id, since pendingIds has not yet been changed for the new message.
        val fromPending = pendingIds.contains(oldId)
        if (fromPending) {
            pendingIds.remove(oldId)
            pendingQueue.removeAll { it.message.id == oldId }
            log.debugWithTag("ChatAgentMessageManager", "Immediately replace 强制释放 pending, oldId=$oldId, newId=${newMsg.id}")
        }
        finalizeMessage(newMsg)
        val newSnapshot = snapshotVisibleMessages()
        val visibleIndex = newSnapshot.indexOfFirst { it.id == newMsg.id }
        if (visibleIndex < 0) {
            log.warn("ChatAgentMessageManager", "Immediately replace 后 visibleIndex 异常, newId=${newMsg.id}")
        } else if (fromPending) {
            log.debugWithTag("ChatAgentMessageManager", "Immediately replace 强制上屏（之前 pending）, oldId=$oldId → newId=${newMsg.id}, visibleIndex=$visibleIndex, tag=$tag")
            // The UI never saw the old pending message, so this is sent as an Append at the
            // message's visible position, which may be in the middle of the list.
            notifyChange(MessagesChangeEvent.Append(newSnapshot, visibleIndex, newMsg, tag = tag))
        } else {
            log.debugWithTag("ChatAgentMessageManager", "Immediately replace, oldId=$oldId → newId=${newMsg.id}, visibleIndex=$visibleIndex, tag=$tag")
            notifyChange(MessagesChangeEvent.Replace(newSnapshot, visibleIndex, newMsg, tag = tag))
        }
        // The new message is finalized and not animating, so the queue may move.
        tryReleaseGatedMessages()
    }

    /**
     * Stream replace. A pending message is swapped within the queue with no event. A visible
     * message has its animation restarted and gets a Replace event, without consulting the gate.
     */
    private fun replaceStream(oldId: String, newMsg: ChatAgentMessageModel, tag: Any? = null) {
        val fromPending = pendingIds.contains(oldId)
        if (fromPending) {
            // pending 中的 stream 替换：新消息占用旧消息在 Gate 队列中的位置，不通知 UI
            pendingIds.remove(oldId)
            // The new entry takes the old entry's place, so release order does not change.
            val idx = pendingQueue.indexOfFirst { it.message.id == oldId }
            if (idx >= 0) {
                pendingQueue[idx] = PendingEntry(newMsg, MessageWriteMode.Stream, tag)
                // The new id is registered as pending so the snapshot below still hides the
                // message.
                pendingIds.add(newMsg.id)
            }
            snapshotVisibleMessages()
            log.debugWithTag("ChatAgentMessageManager", "Stream replace 跳过 UI（pending 中），oldId=$oldId → newId=${newMsg.id}, tag=$tag")
            return
        }
        animationScheduler.computeVisibleElements(newMsg)
        val newSnapshot = snapshotVisibleMessages()
        val visibleIndex = newSnapshot.indexOfFirst { it.id == newMsg.id }
        if (visibleIndex >= 0) {
            log.debugWithTag("ChatAgentMessageManager", "Stream replace, oldId=$oldId → newId=${newMsg.id}, visibleIndex=$visibleIndex, tag=$tag")
            notifyChange(MessagesChangeEvent.Replace(newSnapshot, visibleIndex, newMsg, tag = tag))
        }
        tryReleaseGatedMessages()
    }

    /**
     * Immediately update. The message is finalized; if it was gated it is shown for the first
     * time, otherwise an element diff is sent.
     */
    private fun handleUpdateInImmediately(messageId: String, message: ChatAgentMessageModel, changedElements: Set<ChatAgentElement>, tag: Any? = null) {
        val fromPending = pendingIds.contains(messageId)
        // A copy is taken before finalizeMessage replaces the visible element list, so the diff
        // can compare old and new lists.
        val oldElements = message._visibleElements.toList()
        if (fromPending) {
            pendingIds.remove(messageId)
            pendingQueue.removeAll { it.message.id == messageId }
            log.debugWithTag("ChatAgentMessageManager", "Immediately 强制释放 pending, id=$messageId")
        }
        finalizeMessage(message)
        val newSnapshot = snapshotVisibleMessages()
        val visibleIndex = newSnapshot.indexOfFirst { it.id == messageId }
        if (visibleIndex < 0) {
            log.warn("ChatAgentMessageManager", "Immediately 更新后 visibleIndex 计算异常, id=$messageId")
        } else if (fromPending) {
            log.debugWithTag("ChatAgentMessageManager", "Immediately 强制上屏（之前 pending）, id=$messageId, visibleIndex=$visibleIndex")
            // The first appearance is announced as an Append, and the message's own element stream
            // gets Set because none of its elements were shown before.
            notifyChange(MessagesChangeEvent.Append(newSnapshot, visibleIndex, message, tag = tag))
            message.emitElementsChange(ElementsChangeEvent(message._visibleElements, ElementsChangeType.Set))
        } else {
            emitElementsUpdate(messageId, oldElements, changedElements, tag)
        }
        tryReleaseGatedMessages()
    }

    /**
     * Only the snapshot is rebuilt. The visible element list is not touched here and no event is
     * sent.
     */
    private fun updateSilently(id: String, tag: Any? = null) {
        snapshotVisibleMessages()
        log.debugWithTag("ChatAgentMessageManager", "静默更新消息（Silent，不通知 UI）, id: $id, tag: $tag")
    }

    /**
     * Stream update. Pending messages only keep the new full element list from updateMessage and
     * animate when released.
     */
    private fun updateStream(messageId: String, message: ChatAgentMessageModel, changedElements: Set<ChatAgentElement>, tag: Any? = null) {
        if (pendingIds.contains(messageId)) {
            log.debugWithTag("ChatAgentMessageManager", "Stream 更新跳过（pending 中），id=$messageId, tag=$tag")
            return
        }
        // 在 schedule 之前复制旧的可见元素，用于之后的差异计算
        val oldElements = message._visibleElements.toList()
        animationScheduler.computeVisibleElements(message)
        emitElementsUpdate(messageId, oldElements, changedElements, tag)
        // The update may have ended or extended the animation, which changes the gate.
        tryReleaseGatedMessages()
    }

    /** 当前可见消息快照。 */
    fun getSnapshot(): MessagesSnapshot = snapshot

    /**
     * 获取当前可见消息列表。
     */
    @Deprecated("Use getSnapshot()")
    fun getMessages(): List<ChatAgentMessageModel> = snapshot.getMessages()

    /**
     * 清空消息列表。
     *
     * 状态变更、快照刷新和 UI 通知均在 lock 内完成。
     *
     * @param tag 事件标签，用于区分清空来源，透传到 MessagesChangeEvent
     */
    @JvmOverloads
    fun clearMessages(tag: Any? = null) {
        // Nothing stored and nothing queued means no Clear event is sent.
        synchronized(lock) {
            if (messages.isEmpty() && pendingQueue.isEmpty()) return
            // The old visible size is taken before the reset so the Clear event can tell the UI
            // how many rows to drop.
            val oldVisibleSize = snapshot.size
            animationScheduler.cancelAll()
            messages.clear()
            pendingIds.clear()
            pendingQueue.clear()
            // Assigned directly rather than rebuilt, since the list is now empty.
            snapshot = MessagesSnapshot.EMPTY
            log.info("ChatAgentMessageManager", "消息列表已清空, oldVisibleSize=$oldVisibleSize, tag: $tag")
            notifyChange(MessagesChangeEvent.Clear(emptyList(), oldVisibleSize, tag = tag))
        }
    }

    /**
     * 通知监听者和 SharedFlow；batch 进行中时先暂存到 batch scope。
     */
    private fun notifyChange(event: MessagesChangeEvent) {
        // Every caller holds the lock, so listeners run synchronously on the caller's thread while
        // the lock is held.
        val batch = activeBatchScope
        if (batch != null) {
            // Inside batchModify, events are held back and only go out in the Batch sent by
            // dispatchBatchEvent.
            batch.addEvent(event)
            return
        }
        eventFlow.tryEmit(event)
        for (listener in listeners) {
            listener.onMessagesChanged(event)
        }
    }

    /**
     * 批量操作消息列表。
     *
     * 在 lock 内执行 block，期间产生的事件在结束后聚合为一次 [MessagesChangeEvent.Batch] 派发。
     * 不支持嵌套调用。
     */
    @JvmOverloads
    fun batchModify(tag: Any? = null, block: MessagesBatchScope.() -> Unit) {
        synchronized(lock) {
            // A nested call throws IllegalStateException from check, before the current scope is
            // touched.
            check(activeBatchScope == null) {
                "batchModify 不支持嵌套调用。block 内（包括其调用链上的任意层级）已存在 " +
                    "activeBatchScope=${activeBatchScope?.getTag()}，请避免在 batch block 内调用其它封装了 " +
                    "batchModify 的工具方法——要么把工具方法内部逻辑直接展开到当前 block 内，" +
                    "要么把『是否在 batch 内』作为工具方法的入参显式区分。本次新调用 tag=$tag。"
            }
            val scope = MessagesBatchScope(this, tag)
            activeBatchScope = scope
            try {
                // Events are dispatched only if the block returns normally. If it throws, the
                // collected events are dropped, while changes to the list stay.
                scope.block()
                dispatchBatchEvent(scope)
            } finally {
                // 即使 block 抛异常，也确保 activeBatchScope 复位
                activeBatchScope = null
            }
        }
    }

    /**
     * Shared path for element changes. The scheduler calls it as animation moves forward, and the
     * update paths call it with the elements declared through bind.
     */
    private fun emitElementsUpdate(id: String, oldElements: List<ChatAgentElement>, changedElements: Set<ChatAgentElement> = emptySet(), tag: Any? = null) {
        val messageIndex = messages.indexOfFirst { it.id == id }
        // The message may have been removed before the callback arrived, in which case nothing is
        // sent.
        if (messageIndex < 0) return
        // pending 消息不暴露给 UI，更新 model 但不通知
        if (pendingIds.contains(id)) return
        val message = messages[messageIndex]
        // Phase of each old element by id, compared against current phases in
        // computeElementsChange.
        val elementPhases = oldElements.associate { it._id to it.animationPhase }
        val changeType = computeElementsChange(oldElements, message._visibleElements, elementPhases, changedElements)
        val newSnapshot = snapshotVisibleMessages()
        val visibleIndex = newSnapshot.indexOfFirst { it.id == id }
        if (visibleIndex < 0) return
        // The list-level Update goes out first, then the message's own element-level event with
        // the same change type.
        notifyChange(MessagesChangeEvent.Update(newSnapshot, visibleIndex, message, changeType, tag))
        message.emitElementsChange(ElementsChangeEvent(message._visibleElements, changeType))
    }

    /**
     * 对比新旧元素列表（按引用），得出元素变更类型。
     *
     * @param oldPhases 旧元素 id → 旧 animationPhase；为 null 时不比较动画阶段
     * @param changedElements 通过 bind 显式声明变更的元素
     */
    private fun computeElementsChange(
        oldElements: List<ChatAgentElement>,
        newElements: List<ChatAgentElement>,
        oldPhases: Map<String, ChatAgentAnimationPhase>?,
        changedElements: Set<ChatAgentElement>,
    ): ElementsChangeType {
        // Same list object: if no phase changed and nothing was declared through bind, the result
        // is None. Otherwise it falls through to the per-index check below, since the sizes are
        // equal.
        if (oldElements === newElements) {
            val phasesUnchanged = oldPhases == null ||
                newElements.all { oldPhases[it._id] == it.animationPhase }
            if (phasesUnchanged && changedElements.isEmpty()) {
                return ElementsChangeType.None
            }
        }
        // Equal sizes: an index counts as changed if the element is a different object, its phase
        // differs, or it was declared. Example: [a, b, c] to [a, x, c] gives Update([1]).
        if (oldElements.size == newElements.size) {
            val changedIndices = ArrayList<Int>()
            for (index in oldElements.indices) {
                val element = newElements[index]
                val replaced = oldElements[index] !== element
                val phaseChanged = oldPhases != null && oldPhases[element._id] != element.animationPhase
                if (replaced || phaseChanged || changedElements.contains(element)) {
                    changedIndices.add(index)
                }
            }
            return if (changedIndices.isEmpty()) ElementsChangeType.None
            else ElementsChangeType.Update(changedIndices.toIntArray())
        }
        // Growth checks only object identity. Phases and declared elements do not count here.
        if (newElements.size > oldElements.size) {
            var isPrefix = true
            for (index in oldElements.indices) {
                if (oldElements[index] !== newElements[index]) {
                    isPrefix = false
                    break
                }
            }
            if (isPrefix) {
                // Old list is an unchanged prefix. Example: [a, b] to [a, b, c, d] gives
                // Append(2).
                return ElementsChangeType.Append(newElements.size - oldElements.size)
            }
            val insertedIndices = ArrayList<Int>()
            var oldCursor = 0
            for (index in newElements.indices) {
                if (oldCursor < oldElements.size && newElements[index] === oldElements[oldCursor]) {
                    oldCursor++
                } else {
                    insertedIndices.add(index)
                }
            }
            // Old list is an ordered subsequence of the new one. Example: [a, c] to [a, b, c]
            // gives Insert([1]).
            if (oldCursor == oldElements.size && insertedIndices.isNotEmpty()) {
                return ElementsChangeType.Insert(insertedIndices.toIntArray())
            }
        }
        if (newElements.size < oldElements.size) {
            val removedIndices = ArrayList<Int>()
            var newCursor = 0
            for (index in oldElements.indices) {
                if (newCursor < newElements.size && oldElements[index] === newElements[newCursor]) {
                    newCursor++
                } else {
                    removedIndices.add(index)
                }
            }
            // New list is an ordered subsequence of the old one. Example: [a, b, c] to [a, c]
            // gives Remove([1]).
            if (newCursor == newElements.size && removedIndices.isNotEmpty()) {
                return ElementsChangeType.Remove(removedIndices.toIntArray())
            }
        }
        // Anything else, such as [a, b] to [b, a, c], falls back to a full Set.
        return ElementsChangeType.Set
    }

    /**
     * Emits straight to the flow and listeners rather than through notifyChange. batchModify calls
     * this while activeBatchScope is still set, so notifyChange would put the event back into the
     * scope.
     */
    fun dispatchBatchEvent(scope: MessagesBatchScope) {
        val events = scope.drainEvents()
        // A block that caused no events sends nothing.
        if (events.isEmpty()) return
        // Uses the current snapshot, so the Batch carries the final state after all of its events.
        val batchEvent = MessagesChangeEvent.Batch(snapshot, events, tag = scope.getTag())
        log.debugWithTag("ChatAgentMessageManager", "batchModify 派发聚合事件, 子事件数=${events.size}, 最终消息数=${snapshot.size}, tag=${scope.getTag()}")
        eventFlow.tryEmit(batchEvent)
        for (listener in listeners) {
            listener.onMessagesChanged(batchEvent)
        }
    }

    /**
     * 判断一条消息是否仍在动画中（未完成）。
     *
     * 判定条件：可见元素数量 < 终态元素总数，或任一元素的 animationPhase != IDLE。
     */
    private fun isAnimating(message: ChatAgentMessageModel): Boolean =
        message._visibleElements.size < message.fullElements.size
            || message.fullElements.any { it.animationPhase != ChatAgentAnimationPhase.IDLE }

    /** 当前是否还有已在可见列表中的消息正在动画。 */
    private fun hasAnimatingMessage(): Boolean {
        // Pending messages are skipped because the gate only waits on messages already on screen.
        if (messages.isEmpty()) return false
        return messages.any { !pendingIds.contains(it.id) && isAnimating(it) }
    }

    /**
     * messages 原始索引 → 该位置之前的可见消息数量（即可见列表中的位置）。
     */
    fun countVisibleBefore(index: Int): Int {
        // Linear count. The index must not exceed messages.size, since messages[i] is read for
        // every i below it.
        var count = 0
        for (i in 0 until index) {
            if (!pendingIds.contains(messages[i].id)) count++
        }
        return count
    }

    /**
     * 新增 / 替换消息不接受 Silent，降级为 Immediately。
     */
    private fun resolveWriteMode(mode: MessageWriteMode, caller: String): MessageWriteMode {
        // Only insert, add and replace call this. updateMessage accepts Silent as given.
        if (mode != MessageWriteMode.Silent) return mode
        log.warn("ChatAgentMessageManager", "$caller 不接受 Silent 模式（新消息无 finalized 状态可保留），自动 fallback 到 Immediately")
        return MessageWriteMode.Immediately
    }

    /** 可见列表坐标 → messages 原始坐标。 */
    private fun toRawIndex(visibleIndex: Int): Int {
        // With nothing pending, visible and raw positions are the same.
        if (pendingIds.isEmpty()) return visibleIndex
        var raw = 0
        var visible = 0
        for (msg in messages) {
            if (!pendingIds.contains(msg.id)) {
                // Returns the raw slot of the visibleIndex-th visible message, so pending messages
                // just before it stay ahead of the new one. Example: raw [A, P, B], visibleIndex 1
                // gives raw 2.
                if (visible == visibleIndex) return raw
                visible++
            }
            raw++
        }
        // visibleIndex equal to the visible count runs past every message and means the raw end,
        // after any trailing pending messages.
        return messages.size
    }

    /** 在没有可见消息动画时，按 FIFO 释放 Gate 队列中的消息。 */
    private fun tryReleaseGatedMessages() {
        // Called after most writes and from the scheduler, so an empty queue returns at once.
        if (pendingQueue.isEmpty()) return
        // Releases in FIFO order until a visible message is animating. A released message that has
        // something to animate stops the loop; one with nothing left to animate lets the next one
        // out.
        while (pendingQueue.isNotEmpty() && !hasAnimatingMessage()) {
            val entry = pendingQueue.removeFirst()
            // The id is removed before scheduling, so hasAnimatingMessage treats the released
            // message as visible on the next check.
            pendingIds.remove(entry.message.id)
            animationScheduler.computeVisibleElements(entry.message)
            val newSnapshot = snapshotVisibleMessages()
            val visibleIndex = newSnapshot.indexOfFirst { it.id == entry.message.id }
            if (visibleIndex >= 0) {
                log.debugWithTag("ChatAgentMessageManager", "Gate 释放消息, id=${entry.message.id}, visibleIndex=$visibleIndex, tag=${entry.tag}, remainingPending=${pendingQueue.size}")
                // Each release sends its own Append with a fresh snapshot and the tag from when
                // the message was queued.
                notifyChange(MessagesChangeEvent.Append(newSnapshot, visibleIndex, entry.message, tag = entry.tag))
            } else {
                log.warn("ChatAgentMessageManager", "tryReleaseGatedMessages: 释放消息后 visibleIndex 计算异常, id=${entry.message.id}")
            }
        }
    }

    /** 过滤掉 pending 消息得到可见列表，并刷新快照。 */
    private fun snapshotVisibleMessages(): List<ChatAgentMessageModel> {
        // Always builds a new list, so a snapshot handed out earlier never changes later.
        val visible = if (pendingIds.isEmpty()) messages.toList()
        else messages.filter { !pendingIds.contains(it.id) }
        snapshot = MessagesSnapshot(visible)
        return visible
    }

    /** 取消动画并把消息的全部元素直接置为终态可见。 */
    private fun finalizeMessage(message: ChatAgentMessageModel) {
        // Scheduler work is cancelled first so no pending animation step can overwrite the final
        // state set below.
        animationScheduler.cancelMessage(message.id)
        val fullElements = message.fullElements
        fullElements.forEach { element ->
            element.isFinalized = true
            element.animationPhase = ChatAgentAnimationPhase.IDLE
            element.animationCallback = null
        }
        // The visible list becomes the same object as the full list, not a copy, so later changes
        // to the full list also show here.
        message._visibleElements = fullElements
    }

    /**
     * Called synchronously, on the thread making the change and while the lock is held, once for
     * each event or Batch.
     */
    interface MessagesChangeListener {
        fun onMessagesChanged(event: MessagesChangeEvent)
    }

    /** Gate 队列中等待上屏的消息。 */
    data class PendingEntry(
        val message: ChatAgentMessageModel,
        val mode: MessageWriteMode,
        val tag: Any?,
    )

    companion object
}
