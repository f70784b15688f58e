/*
 * Shows a task card in a multitype chat list. The binder inflates the card layout and gives each
 * holder both optional callbacks. Binding fills in the title and preview and wires a click on the
 * rounded layout. When the item's isSelectedMode is true, that click only calls enterSelectMode.
 * Otherwise it passes a non-empty deeplink through Pages.withSource and SchemeUtil.withThemeType
 * to RouterManager, then calls both callbacks.
 */
package com.qualenex.diandian.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.drakeet.multitype.ItemViewBinder
import com.qualenex.diandian.R
import com.qualenex.diandian.constant.Pages
import com.qualenex.diandian.databinding.ChatAnswerTaskCardLayoutBinding
import com.qualenex.diandian.model.ChatAnswerTask
import com.qualenex.diandian.model.TaskCardContent
import com.qualenex.diandian.utils.SchemeUtil
import com.lorvodex.push.RouterManager
import com.lorvodex.ui.roudview.RoundConstraintLayout
import com.lorvodex.xhs.log.XHSLog

class ChatAnswerTaskViewBinder(
    private val taskClickListener: ((TaskCardContent) -> Unit)? = null,
    private val taskActionListener: ((msgId: String, traceId: String, taskId: String) -> Unit)? = null
) : ItemViewBinder<ChatAnswerTask, ChatAnswerTaskViewBinder.ChatAnswerTaskViewHolder>() {

    companion object {}

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ChatAnswerTaskViewHolder {
        val binding = ChatAnswerTaskCardLayoutBinding.inflate(inflater, parent, false)
        // The listeners are captured once per holder when it is created, not on each bind, so
        // every item bound to this holder reports to the same callbacks.
        return ChatAnswerTaskViewHolder(binding, taskClickListener, taskActionListener)
    }

    override fun onBindViewHolder(
        holder: ChatAnswerTaskViewHolder,
        item: ChatAnswerTask
    ) {
        holder.bindData(item)
    }

    class ChatAnswerTaskViewHolder(
        private val binding: ChatAnswerTaskCardLayoutBinding,
        private val clickListener: ((TaskCardContent) -> Unit)? = null,
        private val actionListener: ((String, String, String) -> Unit)? = null
    ) : ChatBaseViewHolder<ChatAnswerTask>(binding.root) {
        /**
         * Only the rounded card layout is offered as a selectable view, looked up on itemView,
         * which is binding.root.
         */
        override fun getSelectableViews(): List<View> {
            return listOf(itemView.findViewById<RoundConstraintLayout>(R.id.round_layout))
        }

        /**
         * Sets selectIcon and selectView when the holder is built, so they are in place before the
         * first call to super.bind.
         */
        init {
            selectIcon = binding.selectImage
            selectView = binding.shadowLayout
        }

        fun bindData(data: ChatAnswerTask) {
            super.bind(data)
            val content = data.taskCardContent
            XHSLog.infoAppLog("dian-TaskViewBinder", "bindData: title=${content.title}, preview=${content.preview}")

            binding.taskTitleText.text = content.title
            binding.taskPreviewText.text = content.preview

            // The listener is replaced on every bind and captures this bind's data, so a recycled
            // holder acts on the item it currently shows.
            binding.roundLayout.setOnClickListener {
                if (data.isSelectedMode) {
                    enterSelectMode()
                    return@setOnClickListener
                }

                XHSLog.infoAppLog("dian-TaskViewBinder", "onTaskClick: taskId=${content.taskId}, deeplink=${content.deeplink}")
                // A null or empty deeplink skips navigation, but both callbacks below still run.
                content.deeplink?.takeIf { it.isNotEmpty() }?.let { deeplink ->
                    var url = Pages.withSource(deeplink, "task_create")
                    url = SchemeUtil.withThemeType(itemView.context, url)
                    RouterManager.dispatchRewritten(url)
                }
                clickListener?.invoke(content)
                // A null taskId is passed as an empty string, because the callback takes non-null
                // strings.
                actionListener?.invoke(data.msgId, data.traceId, content.taskId ?: "")
            }
        }
    }
}
