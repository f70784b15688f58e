/*
 * Tells DiffUtil how two snapshots of the mixed topic list line up, matching the three topic item
 * types by topicId and other elements by class plus equals.
 */
package com.qualenex.diandian.adapter

import androidx.recyclerview.widget.DiffUtil
import com.qualenex.diandian.model.DrawerContentItem
import com.qualenex.diandian.model.DrawerContentWithImageItem
import com.qualenex.diandian.model.HistoryContentItem

/**
 * topic 列表 Diff 回调
 */
class TopicDiffCallback(
    private val oldItems: List<Any>,
    private val newItems: List<Any>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return oldItems.size
    }

    override fun getNewListSize(): Int {
        return newItems.size
    }

    /**
     * Both items must be the same type for a topicId match, so a DrawerContentItem and a
     * HistoryContentItem sharing a topicId still count as different items.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        
        // 根据类型判断
        return when {
            oldItem is DrawerContentItem && newItem is DrawerContentItem -> {
                oldItem.topicId == newItem.topicId
            }
            oldItem is DrawerContentWithImageItem && newItem is DrawerContentWithImageItem -> {
                oldItem.topicId == newItem.topicId
            }
            oldItem is HistoryContentItem && newItem is HistoryContentItem -> {
                oldItem.topicId == newItem.topicId
            }
            else -> newItem.javaClass == oldItem.javaClass && newItem == oldItem
        }
    }

    /**
     * Runs only on pairs already matched, so a topic with the same topicId but other fields
     * unequal is reported as changed rather than removed and reinserted.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        
        return newItem.javaClass == oldItem.javaClass && newItem == oldItem
    }
}
