/*
 * Binds a task-card chat message into a list row. The row has a title and a preview that open the
 * task's deeplink, an optional nested rich-text list, and share, collect and more icons.
 * onCreateViewHolder inflates the layout and passes the two optional callbacks to the holder, and
 * onBindViewHolder hands each item to bindData. The icon listeners are set once in init and read
 * the holder's current data when tapped, so they follow whichever item the recycled holder shows.
 * While the message is in selection mode, these taps are ignored or routed to enterSelectMode.
 */
package com.qualenex.diandian.viewholder

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.view.showIf
import com.qualenex.diandian.R
import com.qualenex.diandian.adapter.RichTextAdapter
import com.qualenex.diandian.config.DianDianConfigs
import com.qualenex.diandian.constant.Pages
import com.qualenex.diandian.databinding.ChatAnswerTaskRichTextLayoutBinding
import com.qualenex.diandian.event.ChatMenuItemClickEvent
import com.qualenex.diandian.model.ChatAnswerTaskRichText
import com.qualenex.diandian.model.ChatMultipleSelect
import com.qualenex.diandian.model.MenuItem
import com.qualenex.diandian.model.TaskCardContent
import com.qualenex.diandian.utils.SchemeUtil
import com.qualenex.diandian.view.MessageLongPressMenu
import com.lorvodex.push.RouterManager
import com.lorvodex.utils.ext.hide
import com.lorvodex.utils.ext.show
import com.lorvodex.utils.rx.CommonBus
import com.lorvodex.xhs.log.XHSLog

/**
 * ChatAnswerTaskRichText 的 ViewBinder
 * 任务卡片消息，卡片由 title + preview 构成
 */
class ChatAnswerTaskRichTextViewBinder(
    private val onTaskClick: ((TaskCardContent) -> Unit)? = null,
    private val onTaskTracked: ((msgId: String, traceId: String, taskId: String) -> Unit)? = null
) : ItemViewBinder<ChatAnswerTaskRichText, ChatAnswerTaskRichTextViewBinder.ChatAnswerTaskRichTextViewHolder>() {

    /**
     * Creates one holder per inflated row; the callbacks pass through unchanged, and a null
     * callback is simply skipped by the safe calls in onTaskCardClick.
     */
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ChatAnswerTaskRichTextViewHolder {
        // attachToParent is false because the list attaches the row itself.
        val binding =
            ChatAnswerTaskRichTextLayoutBinding.inflate(inflater, parent, false)
        return ChatAnswerTaskRichTextViewHolder(binding, onTaskClick, onTaskTracked)
    }

    override fun onBindViewHolder(
        holder: ChatAnswerTaskRichTextViewHolder,
        item: ChatAnswerTaskRichText
    ) {
        // Everything item-specific happens in bindData, which rewrites every bound view so no
        // state leaks from the previous item.
        holder.bindData(item)
    }

    class ChatAnswerTaskRichTextViewHolder(
        private val binding: ChatAnswerTaskRichTextLayoutBinding,
        private val onTaskClick: ((TaskCardContent) -> Unit)?,
        private val onTaskTracked: ((msgId: String, traceId: String, taskId: String) -> Unit)?,
    ) : ChatBaseViewHolder<ChatAnswerTaskRichText>(binding.root) {
        /**
         * Function references are passed rather than values, so each call from the nested adapter
         * reads this holder's data at that moment.
         */
        private val mRichTextAdapter: RichTextAdapter = RichTextAdapter(
            ::itemViewClick,
            ::itemViewLongClick,
            ::isComplete,
            true
        )

        init {
            // 初始化多选模式视图
            selectIcon = binding.selectImage
            // Hands the selection checkbox image and the shadow layout to the base holder for
            // multiple-select mode.
            selectView = binding.shadowLayout
            // 初始化富文本列表适配器
            binding.richTextList.apply {
                layoutManager = LinearLayoutManager(context)
                adapter = mRichTextAdapter
                // With no item animator, submitList updates the nested list without change
                // animations.
                itemAnimator = null
            }
            // 分享图标：点击及触摸状态
            binding.shareIcon.setOnClickListener {
                // In selection mode the share tap does nothing, so no tracking or event fires
                // while messages are being picked.
                if (data?.isSelectedMode == true) return@setOnClickListener
                UBATrackerUtils.shareIconClick(data?.msgId ?: "", sessionType)
                UBATrackerUtils.sharePanelExpose(
                    triggerAction = "rich_text_button",
                    pageSource = "chat_page",
                    imageId = "",
                    messageId = data?.msgId ?: "",
                    isGodCameraMsg = false,
                    sessionType = sessionType
                )
                // Share is posted as the MultipleSelect menu event with this row's adapter
                // position, not as a separate share event.
                CommonBus.post(
                    ChatMenuItemClickEvent(
                        MenuItem.MultipleSelect.title,
                        absoluteAdapterPosition,
                        "",
                        MessageLongPressMenu.resolveMenuType(itemView.context)
                    )
                )
            }
            // Only dims the icon to 0.6 on press and restores it on up or cancel; returning false
            // leaves the event unconsumed so the click listener still runs.
            binding.shareIcon.setOnTouchListener { view, motionEvent ->
                if (data?.isSelectedMode == true) return@setOnTouchListener false
                when (motionEvent.action) {
                    MotionEvent.ACTION_DOWN -> view.alpha = 0.6f
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> view.alpha = 1.0f
                }
                false
            }
            // 收藏图标：点击
            var lastClickTime = 0L
            // lastClickTime lives in this closure for the whole life of the holder, across every
            // bind. Taps at 1000 ms and 1300 ms drop the second (300 < 500), while a tap at 1600
            // ms passes. The time is stored before the selection check, so a tap in selection mode
            // still restarts the window.
            binding.collectIcon.setOnClickListener {
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastClickTime < 500L) {
                    // 小于500毫秒，认为是连续点击
                    return@setOnClickListener
                }
                lastClickTime = currentTime
                if (data?.isSelectedMode == true) return@setOnClickListener
                // Carries the message's current collected state and collectId; both are null when
                // data is null.
                CommonBus.post(
                    ChatMenuItemClickEvent(
                        MenuItem.Collect.title,
                        absoluteAdapterPosition,
                        "",
                        MessageLongPressMenu.resolveMenuType(itemView.context),
                        msgId = data?.msgId ?: "",
                        isCollected = data?.isCollected,
                        collectId = data?.collectId
                    )
                )
            }
            // 更多：点击及触摸状态
            binding.moreIcon.setOnClickListener {
                if (data?.isSelectedMode == true) return@setOnClickListener
                UBATrackerUtils.moreIconClick(data?.msgId ?: "", sessionType)
                val item = data as? ChatAnswerTaskRichText
                // The source entry shows only when sourceNumber is zero or less and sources is
                // non-empty. For example, sourceNumber 0 with two sources shows it, but
                // sourceNumber 3 does not.
                val showSource =
                    item != null && item.sourceNumber <= 0 && !item.sources.isNullOrEmpty()
                showPanel(
                    view = binding.moreIcon,
                    isSource = showSource
                )
            }
            binding.moreIcon.setOnTouchListener { view, motionEvent ->
                if (data?.isSelectedMode == true) return@setOnTouchListener false
                when (motionEvent.action) {
                    MotionEvent.ACTION_DOWN -> view.alpha = 0.6f
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> view.alpha = 1.0f
                }
                false
            }
        }

        fun bindData(item: ChatAnswerTaskRichText) {
            super.bind(item)
            val task = item.taskCardContent
            XHSLog.infoAppLog("dian-TaskRichTextBinder", "bindData: title=${task.title}, preview=${task.preview}, contentSize=${item.contentList.size}")
            binding.taskTitleText.text = task.title
            binding.taskPreviewText.text = task.preview

            // 分割线与富文本列表：仅当 contentList 非空时展示
            val hasContent = item.contentList.isNotEmpty()
            // With an empty contentList the divider and list are hidden and submitList is skipped,
            // so the nested adapter keeps the previous item's rows while hidden.
            binding.dividerView.visibility = if (hasContent) View.VISIBLE else View.GONE
            binding.richTextList.visibility = if (hasContent) View.VISIBLE else View.GONE
            if (hasContent) {
                mRichTextAdapter.submitList(item.contentList)
            }

            // 点击标题或预览都可跳转
            binding.titleRow.setOnClickListener { onTaskCardClick(item, task) }
            // These listeners are set again on every bind because they capture this item and task.
            binding.taskPreviewText.setOnClickListener { onTaskCardClick(item, task) }

            // 图标显隐
            binding.iconBottom.showIf(item.isSupportLongPress)
            // The collect icon appears only when the item supports collecting and the config
            // switch is on; its drawable reflects isCollected.
            if (item.isSupportCollect && DianDianConfigs.isTaskCardCollectEnabled()) {
                binding.collectIcon.show()
                binding.collectIcon.setImageResource(
                    if (item.isCollected) R.drawable.icon_collected_yellow else R.drawable.icon_collect
                )
            } else {
                binding.collectIcon.hide()
            }
        }

        private fun onTaskCardClick(
            item: ChatAnswerTaskRichText,
            task: TaskCardContent,
        ) {
            // In selection mode, a card tap calls enterSelectMode instead of navigating or
            // invoking the callbacks.
            if (item.isSelectedMode) {
                enterSelectMode()
                return
            }
            XHSLog.infoAppLog("dian-TaskRichTextBinder", "onTaskClick: taskId=${task.taskId}, deeplink=${task.deeplink}")
            val deeplink = task.deeplink
            if (!deeplink.isNullOrEmpty()) {
                // The deeplink gets the source tag "task_message" and then the theme type before
                // it is dispatched. A null or empty deeplink skips navigation, but both callbacks
                // below still run.
                val deeplinkWithSource = Pages.withSource(deeplink, "task_message")
                val schemeWithTheme =
                    SchemeUtil.withThemeType(itemView.context, deeplinkWithSource)
                RouterManager.dispatchRewritten(schemeWithTheme)
            }
            onTaskClick?.invoke(task)
            // A null taskId is reported as an empty string.
            onTaskTracked?.invoke(item.msgId, item.traceId, task.taskId ?: "")
        }

        /**
         * Returns true when it took the click by entering select mode, and false otherwise.
         */
        private fun itemViewClick(): Boolean {
            if ((data as? ChatMultipleSelect)?.isSelectedMode == true) {
                enterSelectMode()
                return true
            }
            return false
        }

        override fun getSelectableViews(): List<View> {
            return listOf(itemView)
        }

        /**
         * True only when data is a ChatAnswerTaskRichText that supports long press; false for null
         * or other types.
         */
        private fun isComplete(): Boolean {
            val item = data as? ChatAnswerTaskRichText
            return item?.isSupportLongPress == true
        }

        /**
         * In selection mode it returns false without recording anything. Otherwise it stores the
         * press point in the base touchDownX and touchDownY fields and returns true.
         */
        private fun itemViewLongClick(view: View, x: Float, y: Float): Boolean {
            val item = data as? ChatAnswerTaskRichText
            if (item?.isSelectedMode == true) return false
            touchDownX = x
            touchDownY = y
            return true
        }

        /**
         * When the collect animation ends, it hides the Lottie view, shows the static icon again,
         * and removes itself so later runs of that animation don't trigger it twice.
         */
        class CollectAnimationListener(
            private val holder: ChatAnswerTaskRichTextViewHolder
        ) : AnimatorListenerAdapter() {

            override fun onAnimationEnd(animation: Animator) {
                holder.binding.collectLottie.hide()
                holder.binding.collectIcon.show()
                holder.binding.collectLottie.removeAnimatorListener(this)
            }
        }
    }

    companion object {
    }
}
