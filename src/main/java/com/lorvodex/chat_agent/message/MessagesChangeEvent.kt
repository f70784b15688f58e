/*
 * Describes changes to the chat message list as immutable events and turns each one into the
 * matching RecyclerView adapter notifications. Every event carries a snapshot of the list after
 * the change, plus the position data its notification needs, such as an index, a count or a list
 * of positions. A caller builds an event and calls applyToAdapter with a dataSetter that installs
 * the new data; the notifications are sent only after that. A Batch event is unpacked through
 * applyEvent, which sends notifications for each sub-event in order but does not call the setter
 * again.
 */
package com.lorvodex.chat_agent.message

import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog

/**
 * 消息列表结构变化事件
 *
 * [messages] 是变更后的最新消息列表快照。
 */
sealed class MessagesChangeEvent {
    /**
     * The list as it is after the change; the dispatch code reads it only for the size in the Set
     * and Batch debug logs.
     */
    abstract val messages: List<ChatAgentMessageModel>
    /**
     * Used only by Update and Replace, where it is passed as the notifyItemChanged payload; the
     * other variants carry it without reading it.
     */
    abstract val elementsChangeType: ElementsChangeType
    /**
     * The only code here that reads it is the Batch debug log.
     */
    abstract val tag: Any?

    companion object

    /**
     * 全量替换
     */
    data class Set(
        override val messages: List<ChatAgentMessageModel>,
        override val elementsChangeType: ElementsChangeType = ElementsChangeType.Set,
        override val tag: Any? = null
    ) : MessagesChangeEvent()


    /**
     * 按 index 局部更新单条
     */
    data class Update(
        override val messages: List<ChatAgentMessageModel>,
        val index: Int,
        val message: ChatAgentMessageModel,
        override val elementsChangeType: ElementsChangeType,
        override val tag: Any?
    ) : MessagesChangeEvent()

    /**
     * 在指定 index 插入单条消息
     */
    data class Insert(
        override val messages: List<ChatAgentMessageModel>,
        val index: Int,
        val message: ChatAgentMessageModel,
        override val elementsChangeType: ElementsChangeType = ElementsChangeType.Set,
        override val tag: Any? = null
    ) : MessagesChangeEvent()


    /**
     * Only index drives the notification; id is carried but not read by the dispatch code.
     */
    data class Remove(
        override val messages: List<ChatAgentMessageModel>,
        val index: Int,
        val id: String,
        override val elementsChangeType: ElementsChangeType = ElementsChangeType.None,
        override val tag: Any? = null
    ) : MessagesChangeEvent()

    /**
     * Dispatched like Update: notifyItemChanged at index with elementsChangeType as payload, so
     * the row is rebound in place; newMessage is not read here.
     */
    data class Replace(
        override val messages: List<ChatAgentMessageModel>,
        val index: Int,
        val newMessage: ChatAgentMessageModel,
        override val elementsChangeType: ElementsChangeType = ElementsChangeType.Set,
        override val tag: Any? = null
    ) : MessagesChangeEvent()

    /**
     * 头部插入 N 条消息（从位置 0 起连续）
     */
    data class Prepend(
        override val messages: List<ChatAgentMessageModel>,
        val count: Int,
        override val elementsChangeType: ElementsChangeType = ElementsChangeType.Set,
        override val tag: Any? = null
    ) : MessagesChangeEvent()

    /**
     * 在 index 处追加 count 条消息
     */
    data class Append(
        override val messages: List<ChatAgentMessageModel>,
        val index: Int,
        val message: ChatAgentMessageModel,
        val count: Int = 1,
        override val elementsChangeType: ElementsChangeType = ElementsChangeType.Set,
        override val tag: Any? = null
    ) : MessagesChangeEvent()

    /**
     * 批量追加：从 startIndex 起追加 count 条
     */
    data class BatchAppend(
        override var messages: List<ChatAgentMessageModel>,
        var startIndex: Int,
        var count: Int,
        var appendedMessages: List<ChatAgentMessageModel>,
        override var elementsChangeType: ElementsChangeType,
        override var tag: Any?,
    ) : MessagesChangeEvent()

    /**
     * 批量删除
     */
    data class BatchRemove(
        override val messages: List<ChatAgentMessageModel>,
        val removedIds: List<String>,           // ← 表示需要删除的 ID 列表
        val removedPositions: List<Int>,        // ← 表示正确的 UI position
        override val elementsChangeType: ElementsChangeType = ElementsChangeType.None,
        override val tag: Any? = null
    ) : MessagesChangeEvent()


    /**
     * 清空列表
     */
    data class Clear(
        override val messages: List<ChatAgentMessageModel>,
        val oldSize: Int,
        override val elementsChangeType: ElementsChangeType = ElementsChangeType.None,
        override val tag: Any? = null
    ) : MessagesChangeEvent()

    /**
     * 批量事件：把多个细粒度事件打包成一次广播。
     *
     * [events] 按列表顺序逐个应用到 Adapter。
     */
    data class Batch(
        override val messages: List<ChatAgentMessageModel>,
        val events: List<MessagesChangeEvent>,
        override val elementsChangeType: ElementsChangeType = ElementsChangeType.Set,
        override val tag: Any? = null
    ) : MessagesChangeEvent()

    /**
     * 先调用 dataSetter 落地新数据，再按事件类型向 [adapter] 派发对应的刷新调用。
     *
     * [MessagesChangeEvent.Batch] 会展开为多次 [RecyclerView.Adapter.notifyItemInserted] /
     * [RecyclerView.Adapter.notifyItemChanged] 等调用。
     */
    fun applyToAdapter(adapter: RecyclerView.Adapter<*>, dataSetter: () -> Unit) {
        // Runs before any notify call so the adapter already reports the new item count and
        // contents when RecyclerView processes the notification; notifying first would describe a
        // list the adapter does not yet hold.
        dataSetter()
        when (this) {
            is Append -> {
                // A count of 1 uses the single-item call; any other count uses the range call,
                // e.g. index=5, count=3 inserts positions 5, 6 and 7.
                if (count == 1) {
                    XHSLog.debug(
                        BusinessType.APP_LOG,
                        "ChatAgentMessageEvent",
                        "MsgEvent.Append      → notifyItemInserted(index=$index)"
                    )
                    adapter.notifyItemInserted(index)
                } else {
                    XHSLog.debug(
                        BusinessType.APP_LOG,
                        "ChatAgentMessageEvent",
                        "MsgEvent.Append      → notifyItemRangeInserted(index=$index, count=$count)"
                    )
                    adapter.notifyItemRangeInserted(index, count)
                }
            }
            is Insert -> {
                XHSLog.debug(
                    BusinessType.APP_LOG,
                    "ChatAgentMessageEvent",
                    "MsgEvent.Insert      → notifyItemInserted(index=$index)"
                )
                adapter.notifyItemInserted(index)
            }
            is Update -> {
                XHSLog.debug(
                    BusinessType.APP_LOG,
                    "ChatAgentMessageEvent",
                    "MsgEvent.Update      → notifyItemChanged(index=$index, elementsChangeType=$elementsChangeType)"
                )
                // A non-null payload lets the adapter's payload-aware onBindViewHolder update only
                // the changed parts of the row instead of a full rebind.
                adapter.notifyItemChanged(index, elementsChangeType)
            }
            is Remove -> {
                XHSLog.debug(
                    BusinessType.APP_LOG,
                    "ChatAgentMessageEvent",
                    "MsgEvent.Remove      → notifyItemRemoved(index=$index)"
                )
                // Only the position is notified; rows after it shift up by one.
                adapter.notifyItemRemoved(index)
            }
            is Replace -> {
                XHSLog.debug(
                    BusinessType.APP_LOG,
                    "ChatAgentMessageEvent",
                    "MsgEvent.Replace     → notifyItemChanged(index=$index, elementsChangeType=$elementsChangeType)"
                )
                adapter.notifyItemChanged(index, elementsChangeType)
            }
            is Prepend -> {
                XHSLog.debug(
                    BusinessType.APP_LOG,
                    "ChatAgentMessageEvent",
                    "MsgEvent.Prepend     → notifyItemRangeInserted(0, count=$count)"
                )
                // Always starts at position 0, so with count=3 the new rows take positions 0 to 2
                // and every existing row moves down by 3.
                adapter.notifyItemRangeInserted(0, count)
            }
            is BatchAppend -> {
                XHSLog.debug(
                    BusinessType.APP_LOG,
                    "ChatAgentMessageEvent",
                    "MsgEvent.BatchAppend → notifyItemRangeInserted(startIndex=$startIndex, count=$count)"
                )
                // Only startIndex and count are used; appendedMessages is not read here, so count
                // must match the number of rows the setter added.
                adapter.notifyItemRangeInserted(startIndex, count)
            }
            is Set -> {
                XHSLog.debug(
                    BusinessType.APP_LOG,
                    "ChatAgentMessageEvent",
                    "MsgEvent.Set         → notifyDataSetChanged() ⚠️全量刷新, total=${messages.size}"
                )
                // Full refresh: RecyclerView rebinds every visible row and runs no item
                // animations.
                adapter.notifyDataSetChanged()
            }
            is BatchRemove -> {
                // With no positions, nothing is notified, even if removedIds is not empty.
                if (removedPositions.isEmpty()) {
                    XHSLog.debug(
                        BusinessType.APP_LOG,
                        "ChatAgentMessageEvent",
                        "MsgEvent.BatchRemove → no-op (removedPositions empty, all removedIds from pending), removedIds=$removedIds"
                    )
                } else {
                    XHSLog.debug(
                        BusinessType.APP_LOG,
                        "ChatAgentMessageEvent",
                        "MsgEvent.BatchRemove → notifyItemRemoved x${removedPositions.size}, positions=$removedPositions, removedIds=$removedIds"
                    )
                    // Walks from last to first so each removal only shifts rows after it; for
                    // ascending positions [2, 5], removing 5 first keeps 2 valid, while removing 2
                    // first would move the old row 5 to 4. This holds only when the list is sorted
                    // ascending.
                    for (i in removedPositions.size - 1 downTo 0) {
                        adapter.notifyItemRemoved(removedPositions[i])
                    }
                }
            }
            is Clear -> {
                // oldSize is the row count before clearing; when it is 0, no call is made and only
                // a log is written.
                if (oldSize > 0) {
                    XHSLog.debug(
                        BusinessType.APP_LOG,
                        "ChatAgentMessageEvent",
                        "MsgEvent.Clear       → notifyItemRangeRemoved(0, $oldSize)"
                    )
                    adapter.notifyItemRangeRemoved(0, oldSize)
                } else {
                    XHSLog.debug(
                        BusinessType.APP_LOG,
                        "ChatAgentMessageEvent",
                        "MsgEvent.Clear       → no-op (oldSize=0)"
                    )
                }
            }
            is Batch -> {
                XHSLog.debug(
                    BusinessType.APP_LOG,
                    "ChatAgentMessageEvent",
                    "MsgEvent.Batch       → expand events (子事件数=${events.size}, total=${messages.size}, tag=$tag)"
                )
                // Sub-events are applied in list order after the single dataSetter call, so each
                // sub-event's index must refer to the list as it is after the sub-events before
                // it. Each sub-event's own messages snapshot is not used.
                events.forEach { applyEvent(it, adapter) }
            }
        }
    }

    /**
     * 把单个子事件应用到 Adapter（供 [Batch] 展开调用）
     *
     * 与 [applyToAdapter] 不同，这里不调用 dataSetter，只派发 notifyItem*。
     */
    fun applyEvent(event: MessagesChangeEvent, adapter: RecyclerView.Adapter<*>) {
        // Uses the same event-to-call mapping as applyToAdapter, but only Set writes a log, and a
        // nested Batch recurses into its own events. The receiver instance is not used except to
        // make the nested call.
        when (event) {
            is Append -> if (event.count == 1) adapter.notifyItemInserted(event.index)
                         else adapter.notifyItemRangeInserted(event.index, event.count)
            is Insert -> adapter.notifyItemInserted(event.index)
            is Update -> adapter.notifyItemChanged(event.index, event.elementsChangeType)
            is Remove -> adapter.notifyItemRemoved(event.index)
            is Replace -> adapter.notifyItemChanged(event.index, event.elementsChangeType)
            is Prepend -> adapter.notifyItemRangeInserted(0, event.count)
            is BatchAppend -> adapter.notifyItemRangeInserted(event.startIndex, event.count)
            is Set -> {
                // 子事件里出现 Set 属于降级（理论上不应出现），仍然用 notifyDataSetChanged 兜底
                XHSLog.debug(
                    BusinessType.APP_LOG,
                    "ChatAgentMessageEvent",
                    "MsgEvent.Batch.sub.Set → notifyDataSetChanged() ⚠️ 子事件降级（理论上不应触发）"
                )
                // The remaining sub-events are still dispatched after this full refresh.
                adapter.notifyDataSetChanged()
            }
            is Clear -> {
                if (event.oldSize > 0) {
                    // A zero oldSize is skipped without a log, unlike in applyToAdapter.
                    adapter.notifyItemRangeRemoved(0, event.oldSize)
                }
            }
            is BatchRemove -> {
                if (event.removedPositions.isNotEmpty()) {
                    // Same last-to-first order as the top-level BatchRemove, which likewise relies
                    // on removedPositions being sorted ascending.
                    for (i in event.removedPositions.size - 1 downTo 0) {
                        adapter.notifyItemRemoved(event.removedPositions[i])
                    }
                }
            }
            is Batch -> event.events.forEach { event.applyEvent(it, adapter) }
        }
    }
}
