/*
 * Renders markdown table items in the chat list, building a ChatMarkDownTableView in code for each
 * row rather than inflating a layout. A full bind stores the item, applies its top margin, message
 * ids, completion callback and table data. A bind whose first payload is a ChatMarkdownTableData
 * only stores that payload and calls showTable. The holder keeps the last bound item in
 * currentData, and the click and fullscreen handlers, set once in init, read it when they fire.
 */
package com.qualenex.diandian.viewholder

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.MainService
import com.qualenex.diandian.adapter.ChatAdapter
import com.qualenex.diandian.model.ChatMarkdownTableData
import com.qualenex.diandian.view.ChatMarkDownTableView
import com.qualenex.diandian.view.SimpleGestureListener

/**
 * 表格 ViewBinder
 */
class ChatMarkdownTableViewBinder(
    val click: () -> Boolean,
    val isComplete: () -> Boolean,
    val legacyTextSelectionEnabled: Boolean,
    val compactSpacingEnabled: Boolean
) : ItemViewBinder<ChatMarkdownTableData, ChatMarkdownTableViewBinder.ViewHolder>() {

    /**
     * For partial updates, showTable runs only when the first payload is itself a
     * ChatMarkdownTableData. Any other payload, or no payload, goes to the superclass, which calls
     * the two-argument onBindViewHolder and so runs a full bindData.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: ChatMarkdownTableData, payloads: List<Any>) {
        if (payloads.isNotEmpty()) {
            (payloads.first() as? ChatMarkdownTableData)?.let {
                holder.bindPayload(it) // 直接 showTable
            } ?: super.onBindViewHolder(holder, item, payloads)
        } else {
            super.onBindViewHolder(holder, item, payloads)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val context = parent.context
        val tableView = ChatMarkDownTableView(context)

        // LayoutParams are set here because the view is created without a parent. applyTopMargin
        // casts to RecyclerView.LayoutParams and does nothing if the cast fails.
        tableView.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
        // The same flag is also passed to the holder, where it forces the top margin to 0.
        tableView.setCompactSpacingEnabled(compactSpacingEnabled)

        return ViewHolder(tableView, click, isComplete, legacyTextSelectionEnabled, compactSpacingEnabled)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ChatMarkdownTableData) {
        holder.bindData(item)
    }

    @SuppressLint("ClickableViewAccessibility")
    class ViewHolder(
        val tableView: ChatMarkDownTableView,
        click: () -> Boolean,
        private val isComplete: () -> Boolean,
        legacyTextSelectionEnabled: Boolean,
        private val compactSpacingEnabled: Boolean
    ) : RecyclerView.ViewHolder(tableView) {

        /**
         * Holds the item from the last bindData or bindPayload, and is null before the first bind.
         * Reading it at click time makes the handlers act on the current item.
         */
        private var currentData: ChatMarkdownTableData? = null

        /**
         * Listeners are attached once per holder, not on each bind, so they must not capture an
         * item and read currentData instead.
         */
        init {
            tableView.setOnTouchListener(
                SimpleGestureListener(tableView.context)
                    .setClickListener(object : SimpleGestureListener.OnClickListener {
                        override fun onClick(v: View?) {
                            click()
                        }
                    })
            )
            tableView.setLegacyTextSelectionEnabled(legacyTextSelectionEnabled)
            // Fullscreen opens only when the bound item has isTableContentComplete == true. A null
            // item or a false value does nothing, not even the tracking call.
            tableView.onFullscreenClick = {
                val chatMarkdownTableData = currentData
                if (chatMarkdownTableData?.isTableContentComplete == true) {
                    val chatMarkdownTableData = currentData
                    val sessionType = UBATrackerUtils.getSessionType(tableView.context)
                    if(chatMarkdownTableData!=null){
                        MainService.startChatMarkDownTableFullscreenActivity(tableView.context, chatMarkdownTableData, sessionType)
                    }
                    // A missing chatId or msgId is reported as an empty string.
                    UBATrackerUtils.trackTableClickFullScreenBtn(
                        currentData?.chatId?: "",
                        chatMarkdownTableData?.msgId?:"",
                        sessionType
                    )
                }
            }
        }

        private fun applyTopMargin(topMargin: Int) {
            val layoutParams = tableView.layoutParams as? RecyclerView.LayoutParams ?: return
            // For example, marginTop 24 gives a top margin of 24, or 0 when compact spacing is on.
            layoutParams.topMargin = if (compactSpacingEnabled) 0 else topMargin
            // Assigning layoutParams again makes the view request a layout with the new margin.
            tableView.layoutParams = layoutParams
        }

        fun bindData(data: ChatMarkdownTableData) {
            this.currentData = data
            applyTopMargin(data.marginTop) // 应用间距
            // pendingId is null when the row is not bound through a ChatAdapter.
            val adapter = bindingAdapter as? ChatAdapter
            val pendingId = adapter?.pendingMessageId
            tableView.setMessageIds(data.msgId, pendingId, data.generateId)
            // 更新组件复杂数据
            tableView.setIsComplete(isComplete)
            tableView.setTableData(data)
        }

        /**
         * The margin, message ids and isComplete callback stay as the last full bind left them.
         */
        fun bindPayload(data: ChatMarkdownTableData) {
            this.currentData = data
            tableView.showTable(data)
        }
    }
}
