/*
 * Renders a text-only topic row in the drawer list and wires its taps. Every holder shares the
 * binder's one exposure set, so a topic's impression event is sent only when that set accepts its
 * id, until clearExposedTopics empties it. A tap passes topic id, chat id and title to the owning
 * TopicListAdapter's callback and logs a click. A long press opens a menu whose delete choice
 * shows a confirmation dialog that posts a TopicDeleteEvent on CommonBus.
 */
package com.qualenex.diandian.viewholder

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.adapter.TopicListAdapter
import com.qualenex.diandian.databinding.ItemTopicContentWithTextBinding
import com.qualenex.diandian.dialog.DeleteDialog
import com.qualenex.diandian.event.TopicDeleteEvent
import com.qualenex.diandian.model.DrawerContentItem
import com.qualenex.diandian.utils.LRUDeduplicationSet
import com.qualenex.diandian.utils.TopicUtils
import com.qualenex.diandian.view.TopicLongPressMenu
import com.lorvodex.utils.rx.CommonBus

class DrawerContentWithTextItemViewBinder : ItemViewBinder<DrawerContentItem, DrawerContentWithTextItemViewBinder.ViewHolder>() {
    /**
     * Owned by the binder and handed to each holder, so impression dedup spans the whole list
     * rather than one recycled view.
     */
    private val exposedTopicIds = LRUDeduplicationSet(capacity = 1000)

    class ViewHolder(val binding: ItemTopicContentWithTextBinding, private val exposedTopicIds: LRUDeduplicationSet) : RecyclerView.ViewHolder(binding.root) {
        var item: DrawerContentItem? = null

        init {
            // Listeners are attached once per holder and read item at tap time, so they always act
            // on the row bound last.
            binding.root.setOnClickListener(::onItemClick)
            binding.root.setOnLongClickListener(::onItemLongClick)
        }

        private fun showMenu() {
            val context = itemView.context
            val menuView = TopicLongPressMenu(
                context = context,
                clickCallback = { showDeleteDialog() },
                dismissCallback = { }
            )

            menuView.showAtAnchor(itemView)
        }

        private fun onItemClick(v: View) {
            val topicId = item?.topicId
            // Nothing happens unless the holder sits in a TopicListAdapter with onTopicAction set
            // and has a topic id. A missing chat id or title is passed on as an empty string.
            val adapter = bindingAdapter as? TopicListAdapter
            val action = adapter?.onTopicAction
            if (topicId != null && action != null) {
                action(topicId, item?.chatId ?: "", item?.title ?: "")
                UBATrackerUtils.trackHistorySessionClick(
                    objectPosition = bindingAdapterPosition,
                    itemType = "dots",
                    topicId = item?.topicId ?: "",
                    type = TopicUtils.getRelativeDayLabel(item?.timestamp))
            }
        }

        private fun onItemLongClick(v: View): Boolean {
            showMenu()
            // Returning true consumes the long press, so the plain click handler does not also
            // fire.
            return true
        }

        @SuppressLint("MissingInflatedId", "SetTextI18n")
        private fun showDeleteDialog() {
            val deleteDialog =
                DeleteDialog(
                    itemView.context,
                    null,
                    shouldDelete = false,
                )
            // Confirm only posts an event. The position is read when confirm runs, not when the
            // dialog opened, and nothing is posted if the bound item has no topic id.
            deleteDialog.onConfirm = {
                item?.topicId?.let {
                    CommonBus.instance.post(TopicDeleteEvent(it, bindingAdapterPosition))
                }
            }
            deleteDialog.show()
        }

        fun bind(data: DrawerContentItem) {
            this.item = data
            binding.tvTopicTitle.text = data.text
            // 处理摘要（可选）
            if (!data.summary.isNullOrBlank()) {
                binding.tvTopicSummary.text = data.summary
                binding.tvTopicSummary.visibility = View.VISIBLE
            } else {
                // A null or blank summary removes the view from layout. Both branches set
                // visibility, so a recycled row never keeps the previous row's state.
                binding.tvTopicSummary.visibility = View.GONE
            }
            if (exposedTopicIds.add(data.topicId)) {
                UBATrackerUtils.trackHistorySessionImpression(bindingAdapterPosition, itemType = "dots")
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val binding = ItemTopicContentWithTextBinding.inflate(inflater, parent, false)
        return ViewHolder(binding, exposedTopicIds = exposedTopicIds)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clearExposedTopics() {
        exposedTopicIds.clear()
    }

    override fun onBindViewHolder( holder: ViewHolder, item: DrawerContentItem) {
        holder.bind(item)
    }
}
