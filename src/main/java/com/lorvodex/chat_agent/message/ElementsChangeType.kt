/*
 * Describes how a change to the chat element list should be reported to a RecyclerView adapter,
 * and carries out that report. Callers pick one of the sealed variants (full reset, tail append,
 * indexed insert, update or remove, or none) and call applyTo with the adapter and a lambda that
 * swaps in the new data. applyTo runs that lambda first and only then sends the matching notify
 * call, so positions are computed against the new item count. The index-based variants turn one
 * run of positions into a single range call and otherwise notify position by position.
 */
package com.lorvodex.chat_agent.message

import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog

/**
 * 元素更新类型，用于描述如何更新 UI
 */
sealed class ElementsChangeType {

    companion object

    /**
     * 全量更新
     */
    data object Set : ElementsChangeType()

    /**
     * 增量更新：在末尾添加指定数量的元素
     */
    class Append(val count: Int = 1) : ElementsChangeType() {

        /**
         * Value equality on count, so two Append(3) instances compare equal and hash alike, since
         * hashCode is just count.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Append) return false
            return count == other.count
        }

        override fun hashCode(): Int = count

        override fun toString(): String = "Append(count=$count)"
    }

    /**
     * 插入指定索引的元素
     *
     * @param indices 插入位置的索引列表
     */
    class Insert(val indices: IntArray) : ElementsChangeType() {

        /**
         * IntArray equality in Kotlin is by reference, so contentEquals and contentHashCode make
         * two Inserts with the same positions in the same order equal; [1,2] and [2,1] still
         * differ.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Insert) return false
            return indices.contentEquals(other.indices)
        }

        override fun hashCode(): Int = indices.contentHashCode()

        override fun toString(): String = "Insert(indices=${indices.contentToString()})"
    }

    /**
     * 更新指定索引的元素
     *
     * @param indices 需要更新的索引列表
     */
    class Update(val indices: IntArray) : ElementsChangeType() {
        /**
         * Same element-by-element, order-sensitive equality as Insert.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Update) return false
            return indices.contentEquals(other.indices)
        }

        override fun hashCode(): Int {
            return indices.contentHashCode()
        }

        override fun toString(): String = "Update(indices=${indices.contentToString()})"
    }

    /**
     * 删除指定索引的元素
     *
     * @param indices 需要删除的索引列表
     */
    class Remove(val indices: IntArray) : ElementsChangeType() {

        /**
         * Same element-by-element, order-sensitive equality as Insert.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Remove) return false
            return indices.contentEquals(other.indices)
        }

        override fun hashCode(): Int = indices.contentHashCode()

        override fun toString(): String = "Remove(indices=${indices.contentToString()})"
    }

    /**
     * 精准的局部刷新，由上层业务层负责数据更新和通知
     */
    data object None : ElementsChangeType()


    /**
     * 应用更新到 RecyclerView.Adapter
     *
     * @param adapter RecyclerView.Adapter
     * @param dataSetter 数据设置函数
     */
    fun applyTo(
        adapter: RecyclerView.Adapter<*>,
        dataSetter: () -> Unit
    ) {
        /**
         * Runs before any notify call, because Append reads adapter.itemCount after the data
         * change. For None this is the only effect.
         */
        dataSetter()
        when (this) {
            is None -> {
                XHSLog.debug(BusinessType.APP_LOG, "ChatAgentElementEvent", "ElementsChangeType.None → no-op")
            }
            is Set -> {
                XHSLog.debug(BusinessType.APP_LOG, "ChatAgentElementEvent", "ElementsChangeType.Set    → notifyDataSetChanged() ⚠️全量刷新, total=${adapter.itemCount}")
                adapter.notifyDataSetChanged()
            }
            is Append -> {
                // itemCount already includes the new tail; for example, 10 items with count 3
                // gives start 7 and notifies positions 7 to 9.
                val startPosition = adapter.itemCount - count
                if (startPosition >= 0) {
                    XHSLog.debug(BusinessType.APP_LOG, "ChatAgentElementEvent", "ElementsChangeType.Append → notifyItemRangeInserted(startPosition=$startPosition, count=$count)")
                    adapter.notifyItemRangeInserted(startPosition, count)
                } else {
                    // Reached when count exceeds the item count; for example, count 5 with 3 items
                    // gives start -2, so the whole list is refreshed instead.
                    XHSLog.debug(BusinessType.APP_LOG, "ChatAgentElementEvent", "ElementsChangeType.Append → notifyDataSetChanged() ⚠️全量刷新（startPosition<0, count=$count, itemCount=${adapter.itemCount}）")
                    adapter.notifyDataSetChanged()
                }
            }
            is Insert -> {
                XHSLog.debug(BusinessType.APP_LOG, "ChatAgentElementEvent", "ElementsChangeType.Insert → indices=${indices.toList()}, total=${adapter.itemCount}")
                // Insert and Update notify in the given order; only Remove reverses the order for
                // scattered positions.
                applyInsertIndices(
                    indices,
                    onIndex = adapter::notifyItemInserted,
                    onRange = adapter::notifyItemRangeInserted,
                )
            }
            is Update -> {
                XHSLog.debug(BusinessType.APP_LOG, "ChatAgentElementEvent", "ElementsChangeType.Update → indices=${indices.toList()}, total=${adapter.itemCount}")
                applyUpdateIndices(
                    indices,
                    onIndex = adapter::notifyItemChanged,
                    onRange = adapter::notifyItemRangeChanged,
                )
            }
            is Remove -> {
                XHSLog.debug(BusinessType.APP_LOG, "ChatAgentElementEvent", "ElementsChangeType.Remove → indices=${indices.toList()}, total=${adapter.itemCount}")
                applyRemoveIndices(
                    indices,
                    onIndex = adapter::notifyItemRemoved,
                    onRange = adapter::notifyItemRangeRemoved,
                )
            }
        }
    }

    /**
     * Sends one range call when the positions form a single run and one call per position
     * otherwise. An empty array notifies nothing, although applyTo has already run dataSetter.
     */
    fun applyInsertIndices(
        indices: IntArray,
        onIndex: (index: Int) -> Unit,
        onRange: (startIndex: Int, count: Int) -> Unit,
    ) {
        if (indices.isEmpty()) return
        if (indices.size == 1) {
            onIndex(indices[0])
            return
        }
        val start = indices.first()
        val end = indices.last()
        // Only first, last and size are compared. For [4,5,6], 6-4+1=3 equals the size, so this
        // calls onRange(4,3). For [4,6,7], 7-4+1=4 is not 3, so it makes three onIndex calls in
        // array order.
        if (end - start + 1 == indices.size) {
            onRange(start, indices.size)
        } else {
            indices.forEach(onIndex)
        }
    }

    /**
     * Same run detection as applyInsertIndices; positions are passed on unchanged and in array
     * order.
     */
    fun applyUpdateIndices(
        indices: IntArray,
        onIndex: (index: Int) -> Unit,
        onRange: (startIndex: Int, count: Int) -> Unit,
    ) {
        if (indices.isEmpty()) return
        if (indices.size == 1) {
            onIndex(indices[0])
            return
        }

        val start = indices.first()
        val end = indices.last()
        if (end - start + 1 == indices.size) {
            onRange(start, indices.size)
        } else {
            indices.forEach(onIndex)
        }
    }

    /**
     * Same run detection as applyInsertIndices; a run such as [2,3,4] is reported as onRange(2,3)
     * from its start, because one range call covers the whole block at once.
     */
    fun applyRemoveIndices(
        indices: IntArray,
        onIndex: (index: Int) -> Unit,
        onRange: (startIndex: Int, count: Int) -> Unit,
    ) {
        if (indices.isEmpty()) return
        if (indices.size == 1) {
            onIndex(indices[0])
            return
        }

        val start = indices.first()
        val end = indices.last()
        if (end - start + 1 == indices.size) {
            onRange(start, indices.size)
        } else {
            // Remove from the back so earlier positions stay valid
            for (i in indices.lastIndex downTo 0) {
                // For [1,4,7] this reports 7, then 4, then 1.
                onIndex(indices[i])
            }
        }
    }
}
