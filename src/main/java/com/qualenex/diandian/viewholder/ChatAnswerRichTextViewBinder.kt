/*
 * Binds streamed rich-text chat answers in a multi-type RecyclerView: the binder creates one
 * holder per row and forwards bind and recycle calls to it. Each holder sets up a nested content
 * list and a horizontal tab strip once in init. On every bind it refreshes the content, tabs, the
 * source or "more thinking" entrance and the collect icon. Tab switches arrive over a shared event
 * bus through one subscription per holder, which is created on init, bind or attach and disposed
 * on detach or recycle. Source and collect impressions are deduplicated per message id in two sets
 * that all holders share.
 */
package com.qualenex.diandian.viewholder

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.utils.ScreenUtils
import com.qualenex.common.view.setPaddingTop
import com.qualenex.common.view.setWidth
import com.qualenex.common.view.showIf
import com.qualenex.diandian.R
import com.qualenex.diandian.activity.MainActivity2
import com.qualenex.diandian.adapter.ChatRichTabAdapter
import com.qualenex.diandian.adapter.RichTextAdapter
import com.qualenex.diandian.bean.RequestMessageSource
import com.qualenex.diandian.config.DianDianConfigs
import com.qualenex.diandian.databinding.ChatAnswerRichTextLayoutBinding
import com.qualenex.diandian.dialog.GridObservationListBottomSheet
import com.qualenex.diandian.event.ChatMenuItemClickEvent
import com.qualenex.diandian.event.SwitchRichTab
import com.qualenex.diandian.model.ChatAnswerRichText
import com.qualenex.diandian.model.ChatTab
import com.qualenex.diandian.model.MenuItem
import com.qualenex.diandian.skill.model.SkillModeState
import com.qualenex.diandian.ui.element.LoadingDetailBottomSheet
import com.qualenex.diandian.view.MessageLongPressMenu
import com.qualenex.diandian.view.animate.FadeInAnimator
import com.qualenex.diandian.viewholder.itemdecoration.TabItemDecoration
import com.lorvodex.utils.ext.hide
import com.lorvodex.utils.ext.show
import com.lorvodex.utils.rx.CommonBus
import com.lorvodex.xhs.log.XHSLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * description：流式 富文本视图binder
 */
class ChatAnswerRichTextViewBinder(
    private val onRichTextAction: ((msgId: String, deeplink: String?) -> Unit)? = null,
    private val onRichTextFilter: ((imageUrl: String, isReality: Boolean, msgId: String, productId: String) -> Boolean)? = null
) : ItemViewBinder<ChatAnswerRichText, ChatAnswerRichTextViewBinder.ChatAnswerRichTextViewHolder>() {

    /**
     * The sets live in the companion object, so holders from every binder instance share them and
     * an id reported by one holder is skipped by all others.
     */
    companion object {

        /**
         * Caps each impression set: when a set already holds 200 ids it is cleared entirely before
         * the new id is added. An id dropped this way is reported again the next time its message
         * is bound.
         */
        private const val MAX_RICH_TEXT_EVENT_CACHE_SIZE = 200

        // 已上报“来源入口曝光”的消息ID缓存，避免重复上报
        private val sourceImpressionIds = mutableSetOf<String>()
        // 已上报“收藏入口曝光”的消息ID缓存，避免重复上报
        private val collectImpressionIds = mutableSetOf<String>()
    }

    /**
     * The two callbacks are not called here; init hands them to RichTextAdapter as onProductClick
     * and onProductSelect.
     */
    class ChatAnswerRichTextViewHolder(
        val binding: ChatAnswerRichTextLayoutBinding,
        private val onCollect: ((msgId: String, deeplink: String?) -> Unit)?,
        private val onFilter: ((imageUrl: String, isReality: Boolean, msgId: String, productId: String) -> Boolean)?
    ) : ChatBaseViewHolder<ChatAnswerRichText>(binding.root) {

        /**
         * Within this class, cancelAnimation, called from recycle, only cancels and clears this
         * field.
         */
        private var animator: ValueAnimator? = null

        /**
         * Holds the single SwitchRichTab subscription; null or disposed means
         * ensureSwitchTabSubscribed will create a new one.
         */
        private var disposable: Disposable? = null

        /**
         * 100dp converted with the system display metrics rather than the view's context, e.g.
         * 300px at density 3. StartAnimationListener applies it to roundLayout.
         */
        private val minWidth =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100f, Resources.getSystem().displayMetrics).toInt()
        /**
         * 10dp, added to every smooth-scroll distance; 30px at density 3.
         */
        private val scrollOffset =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).toInt()

        /**
         * 数据绑定
         */
        fun bindData(data: ChatAnswerRichText) {
            // The base bind runs first. The subscription check then recreates a subscription that
            // recycle disposed, before content and tabs are bound.
            bind(data)
            ensureSwitchTabSubscribed()
            bindContent(data)
            bindTabs(data)
            bindSourceEntrance(data)

            // The share/more/collect row is shown only for messages that support long press; the
            // collect icon inside it is toggled separately below.
            binding.bottomIconLayout.showIf(data.isSupportLongPress)

            // The icon is set on every bind in both states, because a reused holder may still show
            // the previous message's collected state.
            if (data.isSupportCollect) {
                binding.collectIcon.show()
                binding.collectIcon.setImageResource(
                    if (data.isCollected) R.drawable.icon_collected_yellow else R.drawable.icon_collect
                )
                val msgId = data.msgId
                // An empty msgId is never reported. A non-empty one is reported once until the
                // shared cache is cleared.
                if (msgId.isNotEmpty() && msgId !in collectImpressionIds) {
                    if (collectImpressionIds.size >= MAX_RICH_TEXT_EVENT_CACHE_SIZE) {
                        collectImpressionIds.clear()
                    }
                    collectImpressionIds.add(msgId)
                    UBATrackerUtils.richTextCollectImpression(
                        sessionType,
                        msgId
                    )
                }
            } else {
                binding.collectIcon.hide()
            }
        }

        private fun ensureSwitchTabSubscribed() {
            // True when no subscription exists yet or the previous one was disposed in recycle()
            // or on detach. Called from init, bindData and on attach, so the holder subscribes
            // again without stacking subscriptions.
            if (disposable?.isDisposed != false) {
                // Every SwitchRichTab on the bus reaches every subscribed holder, with no filter
                // by message, so each attached holder scrolls its own tab strip to the event's
                // position. Errors are dropped by the empty handler.
                disposable = CommonBus.instance.observeEvents(SwitchRichTab::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            // The event's adapterPosition is used as an index into this holder's
                            // tab list.
                            smoothScrollToTab(it.adapterPosition)
                        },
                        {
                            // ignored
                        }
                    )
            }
        }

        private fun bindContent(data: ChatAnswerRichText) {
            (binding.richTextList.adapter as RichTextAdapter).submitList(data.getContentList())
            // The requestLayout is posted to the view's message queue, so the shadow container
            // re-measures after the list update has been handed over, not in the middle of the
            // bind.
            binding.richShadowLayout.post {
                binding.richShadowLayout.requestLayout()
            }
        }

        private fun bindSourceEntrance(data: ChatAnswerRichText) {
            val sourceNumber = data.sourceNumber
            val hasSources = data.sources?.isNotEmpty() == true

            // "查看来源"逻辑：
            // 1. source_number > 0 -> 显示"N 个来源"
            // 2. 内容已完成、generate_id 不为空、有长时间加载且配置开启时 -> 显示"查看更多思考"
            when {
                // Branch order sets the priority. With sourceNumber 3, the "3 sources" label and
                // the exploring sheet win even if every long-loading condition also holds. With
                // sourceNumber 0 and all four conditions true, the "more thinking" label is shown
                // instead.
                sourceNumber > 0 -> {
                    binding.sourceCountText.isVisible = true
                    binding.sourceCountText.text = itemView.context.getString(R.string.chat_source_note_count, sourceNumber)
                    // The click listener is replaced on every bind, so it captures the current
                    // message rather than one from a previous use of the holder.
                    binding.sourceCountText.setOnClickListener { onSourceEntryClick(data, it) }
                    val msgId = data.msgId
                    if (msgId.isNotEmpty() && msgId !in sourceImpressionIds) {
                        if (sourceImpressionIds.size >= MAX_RICH_TEXT_EVENT_CACHE_SIZE) {
                            sourceImpressionIds.clear()
                        }
                        sourceImpressionIds.add(msgId)
                        // This report passes only sessionType, not the msgId; the id serves only
                        // for deduplication.
                        UBATrackerUtils.sourceEntranceImpression(sessionType)
                    }
                }
                data.isComplete &&
                    data.generateId.isNotEmpty() &&
                    data.hasLongLoading &&
                    DianDianConfigs.isSummaryShowEnabled() -> {
                    binding.sourceCountText.isVisible = true
                    binding.sourceCountText.text = itemView.context.getString(R.string.chat_view_more_thinking)
                    binding.sourceCountText.setOnClickListener { onLongLoadingClick(data, it) }
                }
                else -> {
                    // 不满足上述条件时隐藏入口
                    binding.sourceCountText.isVisible = false
                }
            }
        }

        private fun onSourceEntryClick(data: ChatAnswerRichText, view: View) {
            // 多选状态下不响应点击事件
            if (data.isSelectedMode) return

            // Tracking happens only outside multi-select mode, before the sheet opens.
            UBATrackerUtils.sourceEntranceClick(
                sessionType = sessionType
            )
            /* 打开探索列表 */
            showExploringSheet()
        }

        private fun onLongLoadingClick(data: ChatAnswerRichText, view: View) {
            if (data.isSelectedMode) return
            // Does nothing unless the row's context is an AppCompatActivity, since the sheet needs
            // its supportFragmentManager.
            val activity = itemView.context as? AppCompatActivity ?: return
            LoadingDetailBottomSheet
                .newInstance(
                    chatId = sessionId,
                    generateId = data.generateId,
                    entryType = "完成态loading富文本"
                )
                .show(activity.supportFragmentManager, "LoadingDetailBottomSheet")
        }

        private fun bindTabs(data: ChatAnswerRichText) {
            val showTabs = data.isMultiTabMode() && data.tabList.isNotEmpty()
            binding.tabList.showIf(showTabs)

            // The top padding depends on the strip: 18dp with tabs and 26dp without, e.g. 54px vs
            // 78px at density 3.
            val topOffset = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                if (showTabs) 18f else 26f,
                Resources.getSystem().displayMetrics
            ).toInt()
            binding.roundLayout.setPaddingTop(topOffset)

            // When tabs are hidden, the tab adapter is not updated and keeps its last list behind
            // the hidden strip.
            if (showTabs) {
                val adapter = (binding.tabList.adapter as ChatRichTabAdapter)

                // Every tab gets the same msgId and the message's current tabIndex. Only the
                // "__SINGLE_CONTENT__" sentinel is replaced by the localized front_page string.
                val tabs = data.tabList.map { tab ->
                    if (tab == "__SINGLE_CONTENT__") {
                        // "__SINGLE_CONTENT__" 显示为“首页”
                        ChatTab(
                            tabName = binding.root.context.getString(R.string.front_page),
                            msgId = data.msgId,
                            currentTabIndex = data.tabIndex
                        )
                    } else {
                        ChatTab(
                            tabName = tab,
                            msgId = data.msgId,
                            currentTabIndex = data.tabIndex
                        )
                    }
                }.toMutableList()

                // 内容未完成时，在末尾追加一个 loading tab
                if (!data.isComplete) {
                    // The extra item has an empty name and the true flag. Two tabs on an
                    // incomplete answer give three items, and the same answer once complete gives
                    // two.
                    tabs.add(ChatTab("", data.msgId, data.tabIndex, true))
                }

                adapter.submitList(tabs)
            }
        }

        /**
         * Consumes the click (returns true) only in multi-select mode, after calling the base
         * enterSelectMode. Otherwise it returns false and leaves the click unhandled here.
         */
        private fun itemViewClick(): Boolean {
            return if (data?.isSelectedMode == true) {
                enterSelectMode()
                true
            } else {
                false
            }
        }

        /**
         * Outside select mode, records the press coordinates into the inherited
         * touchDownX/touchDownY and reports the long press as handled.
         */
        private fun itemViewLongClick(view: View, x: Float, y: Float): Boolean {
            // 多选状态下不响应长按
            if (data?.isSelectedMode == true) return false
            touchDownX = x
            touchDownY = y
            return true
        }

        /**
         * Disposing here pairs with ensureSwitchTabSubscribed in bindData, which subscribes again
         * when the holder is reused.
         */
        fun recycle() {
            XHSLog.infoAppLog("dian-ChatAnswerRichText", "onViewRecycled called for position $bindingAdapterPosition")
            // 回收时标记动画已播放，避免重复播放
            data?.hasShownAnimation = true
            cancelAnimation()
            disposable?.dispose()
        }

        /**
         * Empty strings stand in when data or its ids are null.
         */
        private fun showExploringSheet() {
            val request = RequestMessageSource(
                chatId = sessionId,
                generateId = data?.generateId ?: "",
                msgId = data?.msgId ?: ""
            )

            val activity = itemView.context as? AppCompatActivity ?: return
            val fragmentManager = activity.supportFragmentManager

            // The result listener is registered on the activity's lifecycle before the grid sheet
            // is shown. Registering again under the same key replaces the earlier listener. Its
            // lambda reads data when the result arrives, not when it is registered.
            fragmentManager.setFragmentResultListener(
                "request_view_more_thinking",
                activity
            ) { _, _ ->
                LoadingDetailBottomSheet
                    .newInstance(
                        chatId = sessionId,
                        generateId = data?.generateId ?: "",
                        entryType = "完成态loading富文本"
                    )
                    .show(fragmentManager, "LoadingDetailBottomSheet")
            }

            GridObservationListBottomSheet
                .newInstance(
                    null,
                    request,
                    trackSource = "origin",
                    trackNoteType = "rich_text"
                )
                .show(fragmentManager, "ExploringBottomSheet")
        }

        /**
         * 平滑滚动到指定 tab
         */
        private fun smoothScrollToTab(position: Int) {
            // The cast relies on init installing a LinearLayoutManager on tabList.
            val lm = binding.tabList.layoutManager as LinearLayoutManager
            val scroller = object : LinearSmoothScroller(itemView.context) {

                // SNAP_TO_START aligns the target tab's leading edge with the strip's start before
                // the offset below is added.
                override fun getHorizontalSnapPreference(): Int = SNAP_TO_START

                override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                    // Sets the time per pixel: at 480dpi it is about 0.21ms, so a 480px scroll
                    // takes roughly 100ms.
                    return 100f / displayMetrics.densityDpi
                }

                override fun calculateDtToFit(
                    viewStart: Int,
                    viewEnd: Int,
                    boxStart: Int,
                    boxEnd: Int,
                    snapPreference: Int,
                ): Int {
                    // For SNAP_TO_START the base result is boxStart - viewStart. For a tab at
                    // 200px with boxStart 0 that gives -200, plus 30px (density 3) gives -170, so
                    // the tab stops 30px from the start.
                    return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference) + scrollOffset
                }
            }
            scroller.targetPosition = position
            lm.startSmoothScroll(scroller)
        }

        /**
         * 取消动画
         */
        private fun cancelAnimation() {
            // Clearing the field after cancel makes a second recycle a no-op for the animation.
            animator?.cancel()
            animator = null
        }

        /**
         * On end, marks the message as animated and restores roundLayout to full width, wrapped
         * height and the 100dp minimum width.
         */
        class StartAnimationListener(private val holder: ChatAnswerRichTextViewHolder) : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                XHSLog.errorAppLog("dian-ChatAnswerRichText", "onAnimationEnd ${holder.data?.hashCode() ?: 0}")
                holder.data?.hasShownAnimation = true
                holder.binding.roundLayout.minWidth = holder.minWidth
                val layoutParams = holder.binding.roundLayout.layoutParams
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                holder.binding.roundLayout.layoutParams = layoutParams
            }

            override fun onAnimationCancel(animation: Animator) {
            }
        }

        /**
         * 播放收藏动画监听器
         */
        class PlayCollectAnimationListener(private val holder: ChatAnswerRichTextViewHolder) : AnimatorListenerAdapter() {
            /**
             * Swaps the Lottie view back to the static icon and removes itself, so repeated plays
             * do not stack listeners on collectLottie.
             */
            override fun onAnimationEnd(animation: Animator) {
                holder.binding.collectLottie.hide()
                holder.binding.collectIcon.show()
                holder.binding.collectLottie.removeAnimatorListener(this)
            }
        }

        /**
         * Returns an empty string unless the context is MainActivity2 and its skill mode state is
         * Active with a pack. init passes it as pageUrlSupplier.
         */
        private fun getSelectedPackageId(): String {
            val viewModel = (itemView.context as? MainActivity2)?.currentChatViewModel
            return ((viewModel?.getSkillModeManager()?.state?.value as? SkillModeState.Active)?.mode?.pack?.id).orEmpty()
        }

        /**
         * Empty unless the context is MainActivity2 with a current chat view model; init passes it
         * as pageTitleSupplier.
         */
        private fun getSkillSessionId(): String =
            (itemView.context as? MainActivity2)?.currentChatViewModel?.skillSessionId.orEmpty()

        /**
         * 是否长按有效
         * 完成态 和 支持交互时生效
         */
        private fun isComplete(): Boolean {
            // Passed to RichTextAdapter as its third argument; true only when both flags are true,
            // so a null data gives false.
            return data?.isComplete == true && data?.isSupportLongPress == true
        }

        /**
         * The whole row is the only selectable view.
         */
        override fun getSelectableViews(): List<View> {
            return listOf(itemView)
        }

        /**
         * 以下分享 和 更多 可点击区域无法 由 itemViewClick 代替 拦截了 点击事件
         */
        private fun onShareClick(view: View) {
            // In select mode the tap is ignored entirely, with no tracking and no event.
            if (data?.isSelectedMode == true) return
            UBATrackerUtils.shareIconClick(data?.msgId ?: "", sessionType)
            UBATrackerUtils.sharePanelExpose(
                triggerAction = "rich_text_button",
                pageSource = "chat_page",
                imageId = "",
                messageId = data?.msgId ?: "",
                isGodCameraMsg = false,
                sessionType = sessionType,
            )
            // 点击分享 直接进入 长摁选择状态
            CommonBus.instance.post(
                ChatMenuItemClickEvent(
                    MenuItem.MultipleSelect.title,
                    absoluteAdapterPosition,
                    "",
                    type = MessageLongPressMenu.resolveMenuType(itemView.context)
                )
            )
        }

        /**
         * Dims the icon on press and restores it on release or cancel. Returning false leaves the
         * touch unconsumed here, so the click listener still runs. In select mode alpha is left
         * unchanged.
         */
        private fun onShareTouch(view: View, event: MotionEvent): Boolean {
            if (data?.isSelectedMode == true) return false
            when (event.action) {
                MotionEvent.ACTION_DOWN -> view.alpha = 0.6f
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> view.alpha = 1f
            }
            return false
        }

        private fun onMoreClick(view: View) {
            if (data?.isSelectedMode == true) return
            UBATrackerUtils.moreIconClick(data?.msgId ?: "", sessionType)
            val msgBean = data as? ChatAnswerRichText
            // isSource is true only when there is no source count but the sources list is
            // non-empty: sourceNumber 0 with two sources gives true, while sourceNumber 3 gives
            // false.
            val hasSourceInfo = msgBean != null && msgBean.sourceNumber <= 0 &&
                    (msgBean.sources?.isNotEmpty() == true)
            showPanel(
                view = binding.moreIcon,
                isSource = hasSourceInfo
            )
        }

        private fun onMoreTouch(view: View, event: MotionEvent): Boolean {
            // Same press feedback as onShareTouch, for the more icon.
            if (data?.isSelectedMode == true) return false
            when (event.action) {
                MotionEvent.ACTION_DOWN -> view.alpha = 0.6f
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> view.alpha = 1f
            }
            return false
        }

        init {
            selectIcon = binding.selectImage
            selectView = binding.richShadowLayout
            // The selectable area is the screen width minus 4dp, e.g. 1080 - 12 = 1068px at
            // density 3.
            selectView.setWidth(
                ScreenUtils.getScreenWidth() -
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics).toInt()
            )

            // The lambdas read holder state when the adapter calls them, so the session id and
            // skill values reflect the current binding, not construction time.
            val richTextAdapter = RichTextAdapter(
                { itemViewClick() },
                { view, x, y -> itemViewLongClick(view, x, y) },
                { isComplete() },
                true,
                onProductClick = onCollect,
                onProductSelect = onFilter,
                noteIdSupplier = { sessionId },
                pageUrlSupplier = { getSelectedPackageId() },
                pageTitleSupplier = { getSkillSessionId() }
            )
            binding.richTextList.apply {
                adapter = richTextAdapter
                layoutManager = LinearLayoutManager(itemView.context)
                // With no item animator, list updates during streaming are applied without item
                // animations.
                itemAnimator = null
            }
            // 分享按钮：转发事件到上层，保留透明度动画
            binding.shareIcon.setOnClickListener { onShareClick(it) }
            binding.shareIcon.setOnTouchListener { view, event ->
                onShareTouch(view, event)
            }

            binding.moreIcon.setOnClickListener { onMoreClick(it) }
            binding.moreIcon.setOnTouchListener { view, event ->
                onMoreTouch(view, event)
            }

            // 收藏按钮：转发事件到上层
            var lastClickTime: Long = 0
            // lastClickTime is captured per holder and checked before the select-mode test, so a
            // tap ignored in select mode still restarts the window. Taps at 0, 300 and 600ms post
            // at 0 and 600 only.
            binding.collectIcon.setOnClickListener {
                val now = System.currentTimeMillis()
                // 防抖 500ms
                if (now - lastClickTime < 500L) return@setOnClickListener
                lastClickTime = now
                if (data?.isSelectedMode == true) return@setOnClickListener
                // 将“收藏”菜单项点击转发到上层
                val item = ChatMenuItemClickEvent(
                    MenuItem.Collect.title,
                    absoluteAdapterPosition,
                    "",
                    type = MessageLongPressMenu.resolveMenuType(itemView.context),
                    msgId = data?.msgId ?: "",
                    isCollected = data?.isCollected,
                    collectId = data?.collectId
                )
                // The event carries the current isCollected and collectId; the icon itself changes
                // only when a later bind sets it from the data.
                CommonBus.instance.post(item)
                UBATrackerUtils.richTextCollectClick(sessionType, data?.msgId ?: "")
            }

            binding.tabList.apply {
                // smoothScrollToTab relies on the horizontal LinearLayoutManager installed here.
                adapter = ChatRichTabAdapter()
                layoutManager = LinearLayoutManager(binding.root.context, LinearLayoutManager.HORIZONTAL, false)
                itemAnimator = FadeInAnimator()
                addItemDecoration(TabItemDecoration())
            }

            // Subscribes at construction, so a new holder reacts to tab switches before its first
            // bind.
            ensureSwitchTabSubscribed()

            // Holders that leave the window stop reacting to tab switches and resume when attached
            // again.
            itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    ensureSwitchTabSubscribed()
                }

                override fun onViewDetachedFromWindow(v: View) {
                    disposable?.dispose()
                }
            })
        }


    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ChatAnswerRichTextViewHolder {
        val binding = ChatAnswerRichTextLayoutBinding.inflate(inflater, parent, false)
        // onRichTextAction is passed into the holder as onCollect, and from there to
        // RichTextAdapter as onProductClick.
        return ChatAnswerRichTextViewHolder(binding, onRichTextAction, onRichTextFilter)
    }

    override fun onBindViewHolder(holder: ChatAnswerRichTextViewHolder, item: ChatAnswerRichText) {
        holder.bindData(item)
    }

    /**
     * Forwarding is needed because recycle disposes the subscription and marks the animation as
     * shown.
     */
    override fun onViewRecycled(holder: ChatAnswerRichTextViewHolder) {
        holder.recycle()
    }

}
