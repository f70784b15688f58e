/*
 * Shows the mixed topic list through MultiTypeAdapter with one binder per item class, and applies
 * new lists with a DiffUtil pass so only changed ranges are rebound. The text and image binders
 * are kept as fields because refreshBinders must reach the same instances that were registered.
 */
package com.qualenex.diandian.adapter

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import com.drakeet.multitype.MultiTypeAdapter
import com.qualenex.diandian.model.DateTitleItem
import com.qualenex.diandian.model.DrawerContentItem
import com.qualenex.diandian.model.DrawerContentWithImageItem
import com.qualenex.diandian.model.HistoryContentItem
import com.qualenex.diandian.model.YearHeaderItem
import com.qualenex.diandian.viewholder.DrawerContentWithImageItemViewBinder
import com.qualenex.diandian.viewholder.DrawerContentWithTextItemViewBinder
import com.qualenex.diandian.viewholder.DrawerDateTitleItemViewBinder
import com.qualenex.diandian.viewholder.DrawerHistoryItemViewHolder
import com.qualenex.diandian.viewholder.YearHeaderItemViewBinder

/**
 * Topic 列表适配器
 * 使用 MultiTypeAdapter 支持多类型列表
 */
class TopicListAdapter() : MultiTypeAdapter() {

    private val textItemBinder = DrawerContentWithTextItemViewBinder()
    private val imageItemBinder = DrawerContentWithImageItemViewBinder()

    var onTopicAction: ((topicId: String, allCode: String, position: String) -> Unit)? = null

    init {
        // 注册 ViewBinder
        register(YearHeaderItem::class.java, YearHeaderItemViewBinder())
        register(DateTitleItem::class.java, DrawerDateTitleItemViewBinder())

        // 注册 DrawerContentItem ViewBinder
        register(DrawerContentItem::class.java, textItemBinder)

        // 注册 DrawerContentWithImageItem ViewBinder
        register(DrawerContentWithImageItem::class.java, imageItemBinder)

        // 注册 HistoryContentItem ViewBinder
        register(HistoryContentItem::class.java, DrawerHistoryItemViewHolder())
    }


    /**
     * 刷新文本与图片两个 binder
     */
    fun refreshBinders() {
        // Only these two binders are cleared; the year, date and history binders are left as they
        // are.
        textItemBinder.clearExposedTopics()
        imageItemBinder.clearExposedTopics()
    }

    fun submitList(newList: List<Any>) {
        // The diff must run against the current items before they are replaced; calculateDiff runs
        // synchronously on the calling thread, so a long list costs time on that thread.
        val diffCallback = TopicDiffCallback(items, newList)
        val diffResult = DiffUtil.calculateDiff(diffCallback)

        // The new list has to be in place before the notify calls below, because RecyclerView
        // reads items back through the adapter as soon as it is notified.
        items = newList

        // Each range DiffUtil reports is forwarded unchanged to the adapter's own notify methods,
        // with the payload passed through to onChanged.
        diffResult.dispatchUpdatesTo(object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) {
                this@TopicListAdapter.notifyItemRangeInserted(position, count);
            }

            override fun onRemoved(position: Int, count: Int) {
                this@TopicListAdapter.notifyItemRangeRemoved(position, count);
            }

            override fun onMoved(fromPosition: Int, toPosition: Int) {
                this@TopicListAdapter.notifyItemMoved(fromPosition, toPosition);
            }

            override fun onChanged(position: Int, count: Int, payload: Any?) {
                this@TopicListAdapter.notifyItemRangeChanged(position, count, payload);
            }
        })
    }
}
