/*
 * Tells DiffUtil how two snapshots of a planning list differ. Entries may be rich-text, task-list
 * or task-detail planning items, loading placeholders, or other objects. Planning items are
 * matched by id and then compared on the fields their cards show. A changed field therefore
 * rebinds the same row instead of removing it and inserting a new one.
 */
package com.qualenex.diandian.adapter

import androidx.recyclerview.widget.DiffUtil
import com.qualenex.diandian.model.PlanningContentItem
import com.qualenex.loading.LoadingData

/**
 * 规划内容列表的 DiffUtil.Callback
 * 支持 PlanningContentItem.PlanningRichTextItem（富文本）、PlanningTaskListItem（多任务选择卡组）、
 * PlanningTaskDetailItem（单任务规划卡）、LoadingData
 */
class PlanningContentDiffCallback(
    private val oldList: List<Any>,
    private val newList: List<Any>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]

        return when {
            oldItem is PlanningContentItem && newItem is PlanningContentItem -> {
                // Identity is the id alone, so a rich-text item and a task-detail item with equal
                // ids count as the same row; areContentsTheSame then reaches its else branch and
                // compares them with equals.
                oldItem.id == newItem.id
            }
            oldItem is LoadingData && newItem is LoadingData -> {
                // Any two loading entries count as one row, so a placeholder present in both
                // snapshots is kept rather than removed and re-added.
                true
            }
            oldItem.javaClass == newItem.javaClass -> {
                // Other objects of the same class fall back to equals, so they are either both the
                // same item and the same content, or neither.
                oldItem == newItem
            }
            else -> {
                false
            }
        }
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]

        return when {
            oldItem is PlanningContentItem.PlanningRichTextItem
                    && newItem is PlanningContentItem.PlanningRichTextItem -> {
                // Example: a rich-text item with id 7 whose content differs between snapshots is
                // still the same item but fails this check, so its row is rebound.
                oldItem.content == newItem.content && oldItem.isStreaming == newItem.isStreaming
            }
            oldItem is PlanningContentItem.PlanningTaskListItem
                    && newItem is PlanningContentItem.PlanningTaskListItem -> {
                oldItem.taskList == newItem.taskList
            }
            oldItem is PlanningContentItem.PlanningTaskDetailItem
                    && newItem is PlanningContentItem.PlanningTaskDetailItem -> {
                // Only these five fields count; a change in any other field of a detail item does
                // not refresh its row.
                oldItem.title == newItem.title &&
                        oldItem.content == newItem.content &&
                        oldItem.links == newItem.links &&
                        oldItem.noteCards == newItem.noteCards &&
                        oldItem.isStreaming == newItem.isStreaming
            }
            else -> {
                oldItem == newItem
            }
        }
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        // 可以在这里返回部分更新的 payload，例如仅更新 content 字段
        return null
    }
}
