/*
 * Reveals planning-detail content one streamable item at a time, where rich-text and task-detail
 * items are streamable. contentList holds the full submitted content, completedIds the finished
 * ids, and currentStreamingId the one in progress. submitContentList and the binders' completion
 * callback update this state, then rebuildDisplayList derives items from it and dispatches a
 * DiffUtil update. The display list stops at the streaming item, so any item after it stays hidden
 * until it finishes.
 */
package com.qualenex.diandian.adapter

import androidx.recyclerview.widget.DiffUtil
import com.drakeet.multitype.MultiTypeAdapter
import com.qualenex.diandian.model.PlanningContentItem
import com.qualenex.diandian.viewholder.PlanningRichTextViewBinder
import com.qualenex.diandian.viewholder.PlanningTaskDetailViewBinder
import com.qualenex.diandian.viewholder.PlanningTaskListViewBinder
import com.qualenex.loading.DetailLoadingViewBinder
import com.qualenex.loading.LoadingData
import com.qualenex.loading.LoadingViewBinder
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog

class DRPlanningDetailAdapter : MultiTypeAdapter() {

    private var contentList: List<Any> = emptyList()
    private var currentStreamingId: String? = null
    /**
     * Completed ids persist across submits unless markAllCompleted clears and refills them, so
     * resubmitting an extended list keeps finished items finished.
     */
    private val completedIds = mutableSetOf<String>()

    /** 是否已开始流式渲染 */
    private var streamingStarted = false

    init {
        register(PlanningContentItem.PlanningRichTextItem::class.java,
            PlanningRichTextViewBinder { id -> onStreamingComplete(id) })
        register(PlanningContentItem.PlanningTaskListItem::class.java,
            PlanningTaskListViewBinder())
        register(PlanningContentItem.PlanningTaskDetailItem::class.java,
            PlanningTaskDetailViewBinder { id -> onStreamingComplete(id) })
        // The linker picks index 1 (DetailLoadingViewBinder) when isDetailMode is true, and index
        // 0 otherwise.
        register(LoadingData::class.java)
            .to(LoadingViewBinder(), DetailLoadingViewBinder())
            .withLinker { _, data -> if (data.isDetailMode) 1 else 0 }
    }

    companion object

    /**
     * With markAllCompleted, every streamable id becomes completed and nothing streams. Otherwise
     * an active stream is left alone, and only when none is active does the first unfinished
     * streamable item start. For example, with A and B finished, submitting A, B, C starts C.
     */
    fun submitContentList(newList: List<Any>, markAllCompleted: Boolean) {
        if (PatchProxy.proxyVoid2Para(newList, markAllCompleted, this, DRPlanningDetailAdapter::class.java, 86687)) return
        contentList = newList
        streamingStarted = false
        if (markAllCompleted) {
            // 所有可流式渲染的 item 直接视为已完成
            completedIds.clear()
            currentStreamingId = null
            for (item in newList) {
                if (isStreamable(item)) {
                    completedIds.add((item as PlanningContentItem).id)
                }
            }
        } else if (currentStreamingId == null) {
            // 当前没有正在流式的 item 时，从下一个未完成的开始
            val nextId = findNextStreamingId()
            if (nextId != null) {
                currentStreamingId = nextId
                streamingStarted = true
            }
        }
        rebuildDisplayList()
    }

    private fun onStreamingComplete(id: String) {
        if (PatchProxy.proxyVoid1Para(id, this, DRPlanningDetailAdapter::class.java, 86694)) return
        // A completion for any id other than the current one is ignored, so a repeated or
        // out-of-turn report cannot advance the sequence.
        if (currentStreamingId != id) return
        XHSLog.debugAppLog("DRPlanningDetailAdapter", "onStreamingComplete: id=$id")
        completedIds.add(id)
        // 找到下一个未完成的可流式渲染 item
        currentStreamingId = findNextStreamingId()
        if (currentStreamingId != null) streamingStarted = true
        rebuildDisplayList()
    }

    /** 是否有正在逐字渲染的 item */
    fun isStreaming(): Boolean {
        val patchProxy = PatchProxy.proxy0Para(this, DRPlanningDetailAdapter::class.java, 86692)
        if (patchProxy.isSupported) return patchProxy.result as Boolean
        return currentStreamingId != null
    }

    private fun findNextStreamingId(): String? {
        val patchProxy = PatchProxy.proxy0Para(this, DRPlanningDetailAdapter::class.java, 86690)
        if (patchProxy.isSupported) return patchProxy.result as String?
        for (item in contentList) {
            if (!isStreamable(item)) continue
            val id = (item as PlanningContentItem).id
            // The scan restarts from the beginning of contentList, so an unfinished item placed
            // earlier wins over later ones.
            if (id in completedIds || id == currentStreamingId) continue
            return id
        }
        return null
    }

    private fun isStreamable(item: Any): Boolean {
        val patchProxy = PatchProxy.proxy1Para(item, this, DRPlanningDetailAdapter::class.java, 86693)
        if (patchProxy.isSupported) return patchProxy.result as Boolean
        return item is PlanningContentItem.PlanningRichTextItem ||
               item is PlanningContentItem.PlanningTaskDetailItem
    }

    /** 根据 currentStreamingId 构建 display list */
    private fun rebuildDisplayList() {
        if (PatchProxy.proxyVoid0Para(this, DRPlanningDetailAdapter::class.java, 86688)) return
        val oldList = items
        val newList = mutableListOf<Any>()

        for (item in contentList) {
            if (!isStreamable(item)) {
                // 非流式 item 直接显示
                if (currentStreamingId == null) {
                    newList.add(item)
                } else {
                    newList.add(item)
                }
                continue
            }
            val planningItem = item as PlanningContentItem
            val id = planningItem.id

            // A streamable item that is neither completed nor current is skipped without stopping
            // the loop. For example, with nothing streaming, unfinished items are hidden while
            // everything else still shows.
            if (id in completedIds) {
                // 已完成：显示最终状态
                newList.add(copyWithStreaming(planningItem, false))
            } else if (id == currentStreamingId) {
                // 正在流式：添加并停止（后续 item 暂不渲染）
                newList.add(copyWithStreaming(planningItem, true))
                break
            }
            // 未开始：跳过
        }

        val diffCallback = PlanningContentDiffCallback(oldList, newList)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        // items is replaced before dispatchUpdatesTo(this), so the adapter's notifications already
        // see the new display list.
        items = newList
        diffResult.dispatchUpdatesTo(this)
        XHSLog.debugAppLog("DRPlanningDetailAdapter",
            "rebuildDisplayList: size=${newList.size}, currentStreamingId=$currentStreamingId")
    }

    /**
     * Returns a copy with isStreaming set, so the entry stored in contentList keeps its own value.
     * rebuildDisplayList passes only streamable items here, so it never reaches the else branch.
     */
    private fun copyWithStreaming(item: PlanningContentItem, isStreaming: Boolean): PlanningContentItem {
        val patchProxy = PatchProxy.proxy2Para(item, isStreaming, this, DRPlanningDetailAdapter::class.java, 86689)
        if (patchProxy.isSupported) return patchProxy.result as PlanningContentItem
        return when (item) {
            is PlanningContentItem.PlanningRichTextItem ->
                item.copy(isStreaming = isStreaming)
            is PlanningContentItem.PlanningTaskDetailItem ->
                item.copy(isStreaming = isStreaming)
            else -> item
        }
    }

}
