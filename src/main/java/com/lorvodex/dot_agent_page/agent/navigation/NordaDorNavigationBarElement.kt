/*
 * Runs a page's top navigation bar, which switches among three layouts in one FrameLayout root:
 * the full-screen bar (back, avatar and more areas), a floating bar and a selection bar. The
 * floating and selection bars are inflated and added in bindViews. onCreate subscribes to message
 * events and the data flow, which set the page type and whether the conversation action is shown;
 * every view update reads the binding stored by bindViews, so earlier events only change fields.
 * Floating-mode actions from the page dispatcher and the selection mode's flows pick the visible
 * bar. Going from floating to full screen runs a posted 300 ms animation guarded by isAnimating
 * and pendingAnimation, and per-state flags keep each tracking impression to once while its bar
 * stays visible.
 */
package com.lorvodex.dot_agent_page.agent.navigation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.LifecycleOwner
import com.lihang.ShadowLayout
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.view.setOnSingleClickListener
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.NordaDorPageNavigationBarFloatBinding
import com.qualenex.diandian.databinding.NordaDorPageNavigationBarTerpsiBinding
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.element.IViewBindingElement
import com.lorvodex.base.terpsi.inject
import com.lorvodex.business_framework.action_dispatcher.ActionDispatcher
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dot_agent_page.agent.navigation.avatar.NordaDorNavigationBarAvatarElement
import com.lorvodex.dot_agent_page.agent.NordaDorPageEvent
import com.lorvodex.dot_agent_page.agent.drawer.NordaDorDrawerGestureCommand
import com.lorvodex.dot_agent_page.agent.navigation.back.NordaDorNavigationBarBackElement
import com.lorvodex.dot_agent_page.manager.NordaDorPageEnvironment
import com.lorvodex.dots.DotsContentType
import com.lorvodex.dots.DotsPageActivityAction
import com.lorvodex.dots.DotsPageRootModel
import com.lorvodex.dots.manager.entranceParams
import com.lorvodex.dots.manager.trackHelper
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.share.DotsSelectionOperation
import com.lorvodex.dots.track.DotsBubbleType
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * 搜索页顶部导航栏 Element。
 *
 * 承担：
 * 1. 会话入口（私有会话/新对话）与状态更新；
 * 2. 全屏 ↔ 浮窗切换（动画 + 布局迁移）；
 * 3. 分享选择模式下展示取消按钮的导航栏。
 */
class NordaDorNavigationBarElement : IViewBindingElement<
        Any,
        NordaDorNavigationBarEvent,
        NordaDorNavigationBarViewModel,
        NordaDorPageNavigationBarTerpsiBinding
        >() {

    /** 右上角会话按钮的状态。 */
    enum class ConversationActionState {
        /**
         * Default state, and chosen when no other rule in updateConversationAction matches; a
         * click emits privateActiveFlow.
         */
        PRIVATE_ENTRY,
        /**
         * Chosen whenever the environment reports the page as read-only; a click closes the
         * floating page on welcome pages and emits privateEntryFlow on the others.
         */
        PRIVATE_ACTIVE,
        /**
         * Chosen when sharing is disabled by params or the message snapshot holds any
         * DotsInputMessage; a click emits unusedFlow.
         */
        CREATE_CONVERSATION,
    }

    // Root of the floating bar. It and the four views below are set in initFloatingNavBar and
    // nulled in onDestroy, so every use goes through a safe call.
    private var floatingNavBar: View? = null
    private var closeIcon: ImageView? = null
    private var fullScreenButton: ImageView? = null
    private var titleIcon: ImageView? = null
    private var title: View? = null


    // Each event from this child opens the drawer and reports a sidebar click, as wired in
    // onCreate.
    private val backElement = NordaDorNavigationBarBackElement()
    val avatarElement = NordaDorNavigationBarAvatarElement()

    // Hidden except while selection mode is active; shown by switchToSelectionNavBar and hidden by
    // every other bar switch.
    private var selectionNavBar: View? = null
    // Its text is replaced on each selection operation change, with the delete title for DELETE
    // and the share title for anything else.
    internal var shareTitle: TextView? = null

    // Sends the close and expand actions, and delivers OnFloatingModeChangedAction to the consumer
    // registered in initFloatingNavBar.
    private val pageActionDispatcher: ActionDispatcher
            by inject("search_agent_element_page_action_dispatcher")

    private val dotsContext: ChatAgentContext by inject()
    private val environment: NordaDorPageEnvironment by inject()

    // Null before bindViews and after onDestroy; updateConversationAction is only called through
    // binding?.let, and both impression methods return early while it is null.
    private var binding: NordaDorPageNavigationBarTerpsiBinding? = null

    // True only for the three page types listed in onCreate. It decides whether moreArea shows or
    // just keeps its space, and whether the conversation impression can fire.
    private var conversationActionVisible = false
    private var currentPageType: DotsContentType? = null
    // Stays PRIVATE_ENTRY until updateConversationAction runs while the action is visible; the
    // click handler reads it at click time.
    private var actionState = ConversationActionState.PRIVATE_ENTRY

    // Once-per-state impression flags, cleared together by resetImpressionFlags when the state
    // changes or the full-screen bar is hidden.
    private var privateEntryImpressed = false
    private var privateActiveImpressed = false
    private var createConversationImpressed = false
    // Not cleared by resetImpressionFlags. Only the floating and selection switches clear it, so
    // the sidebar impression fires again the next time the back area is shown.
    private var sidebarButtonImpressed = false
    /** 延迟执行动画的 Runnable，需在 [cancelAllAnimations] / [onDestroy] 中移除。 */
    private var pendingAnimation: Runnable? = null
    // True from animateFloatingToFullScreen until the animation ends or is cancelled. It blocks
    // repeat full-screen clicks and tells the floating-mode consumer to leave the final switch to
    // the animation end.
    private var isAnimating = false
    // Last isFloating value from OnFloatingModeChangedAction; when selection mode ends it picks
    // between the floating and full-screen bars.
    private var floatingMode = false

    override fun viewModelClass() = NordaDorNavigationBarViewModel::class

    override fun inflateBinding(
        context: Context,
        parent: ViewGroup?
    ): NordaDorPageNavigationBarTerpsiBinding {
        return NordaDorPageNavigationBarTerpsiBinding.inflate(
            LayoutInflater.from(context),
            parent,
            false
        )
    }

    override fun onCreate() {
        super.onCreate()

        // Both children get their data through DataStateMapFlow; their views are attached into
        // binding containers later, in bindViews.
        addChild(backElement) { DataStateMapFlow(it) }
        addChild(avatarElement) { DataStateMapFlow(it) }

        // Reports the sidebar click, then asks the page to open the drawer. Nothing opens if the
        // parent event is not a NordaDorPageEvent or has no drawerGestureFlow, and tryEmit drops
        // the command instead of suspending when it cannot be buffered.
        backElement.event.events.onEach {
            UBATrackerUtils.dotsSidebarButtonClick(dotsContext.trackHelper.sourceName)

            (parent?.event as? NordaDorPageEvent)?.drawerGestureFlow?.tryEmit(NordaDorDrawerGestureCommand.Open)
        }.launchIn(coroutineScope)

        // 监听消息列表变化，刷新右上角会话按钮并补发侧边栏按钮曝光
        dotsContext.messageManager.messageEvents.onEach {
            // binding is null until bindViews, so early message changes only try the sidebar
            // impression, which also returns without a binding.
            binding?.let(::updateConversationAction)
            trackSidebarButtonImpression()
        }.launchIn(coroutineScope)

        dataFlow.onEach {
            // Any state other than Success, or a value that is not a DotsPageRootModel, gives a
            // null page type, which hides the action.
            currentPageType = ((it as? DataState.Success<*>)?.value as? DotsPageRootModel)?.currentPageType
            // Example: CONVERSATION_LOADING_DONE makes the action visible, while
            // WELCOME_PAGE_LOADING leaves moreArea INVISIBLE on a first open and GONE otherwise.
            conversationActionVisible = when (currentPageType) {
                DotsContentType.WELCOME_PAGE_LOADING_DONE,
                DotsContentType.WELCOME_TO_CONVERSATION,
                DotsContentType.CONVERSATION_LOADING_DONE -> true
                else -> false
            }
            binding?.let(::updateConversationAction)
            trackSidebarButtonImpression()
        }.launchIn(coroutineScope)
    }

    override fun bindViews(binding: NordaDorPageNavigationBarTerpsiBinding) {
        // Stored first so the helpers called below, and any flow updates after this point, can
        // reach the views.
        this.binding = binding
        binding.backContent.addView(backElement.view(context, binding.backContent))
        binding.avatarArea.addView(avatarElement.view(context, binding.avatarArea))
        // 预先加入分享选择模式导航栏与浮窗导航栏
        initSelectionModeNavBar(binding)
        // Both extra bars are added before the avatar area is moved, so the avatar area becomes
        // the root's last child and draws above them.
        initFloatingNavBar(binding)
        moveAvatarAreaToRoot(binding)

        // Clicks within 500 ms of the last one are dropped. emit suspends, so each branch launches
        // it in coroutineScope instead of calling it from the listener.
        binding.conversationAction.setOnSingleClickListener(500L) {
            when (actionState) {
                ConversationActionState.PRIVATE_ENTRY -> {
                    UBATrackerUtils.privateClick("1")
                    coroutineScope.launch { event.privateActiveFlow.emit(Unit) }
                }
                ConversationActionState.PRIVATE_ACTIVE -> {
                    UBATrackerUtils.privateClick("0")
                    val currentPage = currentPageType
                    // On the two welcome page types, leaving the active private state closes the
                    // floating page through the dispatcher instead of emitting privateEntryFlow.
                    if (currentPage == DotsContentType.WELCOME_PAGE_LOADING ||
                        currentPage == DotsContentType.WELCOME_PAGE_LOADING_DONE
                    ) {
                        pageActionDispatcher.sendAction(DotsPageActivityAction.CloseFloatingAction())
                    } else {
                        coroutineScope.launch {
                            event.privateEntryFlow.emit(Unit)
                        }
                    }
                }
                ConversationActionState.CREATE_CONVERSATION -> {
                    UBATrackerUtils.dotsCreateNewClick(dotsContext.trackHelper.sourceName)
                    coroutineScope.launch { event.unusedFlow.emit(Unit) }
                }
            }
        }

        // Renders the action for the state gathered before binding, and may report its impression,
        // then reports the sidebar impression if the back area is visible.
        updateConversationAction(binding)

        trackSidebarButtonImpression()
    }

    override fun onDestroy() {
        // Runs before the binding is nulled because cancelAllAnimations needs it to remove the
        // posted runnable and stop the area animators.
        if (isAnimating) {
            cancelAllAnimations()
        }
        this.binding = null
        floatingNavBar = null
        closeIcon = null
        fullScreenButton = null
        titleIcon = null
        title = null

        super.onDestroy()
    }


    /**
     * 初始化分享选择模式的导航栏。
     * 点击 btn_cancel_share 退出选择模式，并根据选择模式与选择操作的变化刷新导航栏。
     */
    private fun initSelectionModeNavBar(binding: NordaDorPageNavigationBarTerpsiBinding) {
        /**
         * 加入新的导航栏在顶部，平时隐藏，进入选择模式时隐藏其他导航栏展示顶部新的导航栏。
         * 该顶部导航主要包含取消按钮，点击按钮退出选择模式
         */
        val context = this.context
        val root = binding.root as ViewGroup
        val view = LayoutInflater.from(context)
            .inflate(R.layout.norda_dor_page_share_nav_bar, root, false)
        (view.layoutParams as FrameLayout.LayoutParams).apply {
            gravity = Gravity.CENTER_VERTICAL
        }
        root.addView(view)
        selectionNavBar = view

        shareTitle = view.findViewById(R.id.tv_share_title)
        val cancelButton = view.findViewById<View>(R.id.btn_cancel_share)
        val pageEnvironment: NordaDorPageEnvironment by inject()
        val selectionMode = pageEnvironment.selectionMode
        // The operation is read before exitSelection, so a cancelled DELETE reports an input-bar
        // close and any other operation sends SelectionClickTracker.
        cancelButton.setOnClickListener {
            if (selectionMode.operationFlow.value == DotsSelectionOperation.DELETE) {
                dotsContext.trackHelper.trackInputBarClose()
            } else {
                dotsContext.trackHelper
                    .commonTrackBuilder()
                    .withEvent(SelectionClickTracker)
                    .sendTrack()
            }
            selectionMode.exitSelection()
        }

        // 进入/退出选择模式时切换导航栏
        coroutineScope.launch {
            // Leaving selection uses showFloatingNavBar rather than switchToFloatingNavBar. For
            // example, ending a share while floating restores the floating bar without sending the
            // keyboard tracking events.
            selectionMode.selectionActiveFlow.collect { selecting ->
                if (selecting) {
                    switchToSelectionNavBar(binding)
                } else if (floatingMode) {
                    showFloatingNavBar(binding)
                } else {
                    showFullScreenNavBar(binding)
                }
            }
        }

        // 选择操作变化时刷新标题文案
        coroutineScope.launch {
            selectionMode.operationFlow.collect { operation ->
                shareTitle?.text = context.getString(
                    if (operation == DotsSelectionOperation.DELETE) {
                        R.string.dots_selection_delete_title
                    } else {
                        R.string.dots_selection_share_title
                    }
                )
            }
        }
    }

    /**
     * 初始化浮窗模式的导航栏。
     * 通过 [DotsPageActivityAction.OnFloatingModeChangedAction] 控制显示/隐藏，
     * 并设置关闭和全屏按钮的点击事件。
     */
    private fun initFloatingNavBar(binding: NordaDorPageNavigationBarTerpsiBinding) {
        val context = this.context
        val root = binding.root as ViewGroup
        val floatingBinding =
            NordaDorPageNavigationBarFloatBinding.inflate(
                LayoutInflater.from(context),
                root,
                false
            )
        root.addView(floatingBinding.root)

        floatingNavBar = floatingBinding.root
        closeIcon = floatingBinding.closeIcon
        fullScreenButton = floatingBinding.fullButton
        titleIcon = floatingBinding.titleIcon
        title = floatingBinding.title

        closeIcon?.setOnClickListener {
            pageActionDispatcher.sendAction(DotsPageActivityAction.CloseFloatingAction())
        }
        // The animation starts before ExpandToFullScreenAction is sent. isAnimating is then
        // already true when the resulting non-floating mode change arrives, so the consumer does
        // not jump to the full-screen bar.
        fullScreenButton?.setOnClickListener {
            if (isAnimating) {
                log.d(TAG, "btFull click ignored: already animating")
                return@setOnClickListener
            }
            dotsContext.trackHelper.trackBubbleTypeChange(DotsBubbleType.LONG)
            animateFloatingToFullScreen(binding)
            pageActionDispatcher.sendAction(DotsPageActivityAction.ExpandToFullScreenAction())
        }

        // The consumer is bound to the context's lifecycle; the cast throws if the context is not
        // a LifecycleOwner.
        pageActionDispatcher.registerConsumerWithLifecycle(
            lifecycleOwner = context as LifecycleOwner,
            actionClass = DotsPageActivityAction.OnFloatingModeChangedAction::class.java
        ) { action ->
            val isFloating = action.mode.isFloating()
            floatingMode = isFloating
            // Sharing is allowed only while floating.
            environment.setShareAllowed(isFloating)
            if (isFloating) {
                if (isAnimating) {
                    log.d(TAG, "OnFloatingModeChanged(isFloating=true) during anim, cancel first")
                    // Any running full-screen transition is cancelled first, so its end callback
                    // cannot hide the floating bar that is about to show.
                    cancelAllAnimations()
                }
                switchToFloatingNavBar(binding)
            } else {
                // While animating, onFloatingToFullScreenAnimationEnd completes the switch
                // instead.
                if (!isAnimating) {
                    showFullScreenNavBar(binding)
                }
            }
        }
    }

    private fun showFullScreenNavBar(binding: NordaDorPageNavigationBarTerpsiBinding) {
        binding.backArea.visibility = View.VISIBLE
        binding.backArea.alpha = 1f
        binding.avatarArea.visibility = View.VISIBLE
        binding.avatarArea.alpha = 1f
        // If this is not a first open, moreArea is GONE. Otherwise it is VISIBLE when the action
        // is shown and INVISIBLE when it is not, which keeps its space in the bar.
        binding.moreArea.visibility = when {
            !environment.isFirstOpen -> View.GONE
            conversationActionVisible -> View.VISIBLE
            else -> View.INVISIBLE
        }
        binding.moreArea.alpha = 1f

        selectionNavBar?.visibility = View.GONE
        floatingNavBar?.visibility = View.GONE

        // Clears alpha and translation left on the floating views by an animation, so the floating
        // bar looks normal when shown again.
        resetAnimatedViews()

        // 全屏导航栏重新展示时需要补发一次曝光。
        trackConversationActionImpression()
        trackSidebarButtonImpression()
    }

    // Same layout as switchToFloatingNavBar but without the keyboard tracking; it is used when
    // returning from selection mode.
    private fun showFloatingNavBar(binding: NordaDorPageNavigationBarTerpsiBinding) {
        binding.backArea.alpha = 1f
        binding.backArea.visibility = View.GONE
        binding.avatarArea.alpha = 1f
        binding.avatarArea.visibility = View.GONE
        binding.moreArea.alpha = 1f
        binding.moreArea.visibility = View.GONE
        selectionNavBar?.visibility = View.GONE

        resetAnimatedViews()

        floatingNavBar?.visibility = View.VISIBLE

        resetImpressionFlags()
        // Cleared so the next full-screen show reports the sidebar impression again.
        sidebarButtonImpressed = false
    }

    /** 将头像区域移到根布局，便于动画复原。 */
    private fun moveAvatarAreaToRoot(binding: NordaDorPageNavigationBarTerpsiBinding) {
        val avatarArea = binding.avatarArea
        // Does nothing if the area has no parent or already sits in the root; otherwise it is
        // re-added centred, wrap-width and full-height, with no start margin.
        val currentParent = avatarArea.parent as? ViewGroup ?: return
        val root = binding.root as ViewGroup
        if (currentParent == root) return

        currentParent.removeView(avatarArea)
        val lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        lp.gravity = Gravity.CENTER
        lp.marginStart = 0
        root.addView(avatarArea, lp)
    }

    /** 切换至选择模式时展示分享导航。 */
    private fun switchToSelectionNavBar(binding: NordaDorPageNavigationBarTerpsiBinding) {
        binding.backArea.visibility = View.GONE
        binding.avatarArea.visibility = View.GONE
        binding.moreArea.visibility = View.GONE
        floatingNavBar?.visibility = View.GONE
        selectionNavBar?.visibility = View.VISIBLE
        // The action and sidebar flags are cleared while the full-screen areas are hidden, so
        // their impressions fire again after selection ends.
        resetImpressionFlags()
        sidebarButtonImpressed = false
    }

    /** 切换至浮层模式时展示浮层导航。 */
    private fun switchToFloatingNavBar(binding: NordaDorPageNavigationBarTerpsiBinding) {
        binding.backArea.alpha = 1f
        binding.backArea.visibility = View.GONE
        binding.avatarArea.alpha = 1f
        binding.avatarArea.visibility = View.GONE
        binding.moreArea.alpha = 1f
        binding.moreArea.visibility = View.GONE
        selectionNavBar?.visibility = View.GONE
        resetImpressionFlags()
        sidebarButtonImpressed = false

        resetAnimatedViews()

        // Tracking runs only on a hidden-to-visible change; for example, two
        // OnFloatingModeChanged(true) actions in a row track once.
        val alreadyVisible = floatingNavBar?.visibility == View.VISIBLE
        floatingNavBar?.visibility = View.VISIBLE

        if (!alreadyVisible) {
            // 浮层导航由隐藏变为展示时上报埋点
            dotsContext.trackHelper.trackKeyboardHide()
            dotsContext.trackHelper.trackKeyboardShow()
        }
    }

    /** 根据会话状态切换右上角按钮行为。 */
    private fun updateConversationAction(binding: NordaDorPageNavigationBarTerpsiBinding) {
        // If this is not a first open, both views are GONE and actionState is not recomputed.
        if (!environment.isFirstOpen) {
            binding.moreArea.visibility = View.GONE
            binding.conversationAction.visibility = View.GONE
            return
        }
        // INVISIBLE rather than GONE keeps the slot reserved while the action is hidden on a first
        // open.
        val visibility = if (conversationActionVisible) View.VISIBLE else View.INVISIBLE
        binding.moreArea.visibility = visibility
        binding.conversationAction.visibility = visibility
        if (!conversationActionVisible) return

        val previousState = actionState
        // Rules are checked in order. Read-only wins even when input messages exist, disabled
        // sharing beats the message check, and PRIVATE_ENTRY needs sharing enabled, a page that is
        // not read-only and no DotsInputMessage.
        actionState = when {
            environment.isPageReadOnly -> ConversationActionState.PRIVATE_ACTIVE
            !environment.isShareEnabledByParams -> ConversationActionState.CREATE_CONVERSATION
            dotsContext.messageManager.getSnapshot().getMessages().any { it is DotsInputMessage } ->
                ConversationActionState.CREATE_CONVERSATION

            else -> ConversationActionState.PRIVATE_ENTRY
        }

        // Flags are cleared only on a real state change, so repeated message events in the same
        // state do not report the impression again.
        if (previousState != actionState) {
            resetImpressionFlags()
        }

        binding.conversationAction.apply {
            val iconRes = when (actionState) {
                ConversationActionState.PRIVATE_ENTRY -> R.drawable.dots_agent_private_conversation_entry
                ConversationActionState.CREATE_CONVERSATION -> R.drawable.dots_agent_history_new_chat
                ConversationActionState.PRIVATE_ACTIVE -> R.drawable.dots_agent_private_conversation_active
            }
            val descriptionRes = when (actionState) {
                ConversationActionState.PRIVATE_ENTRY -> R.string.dots_private_conversation_entry
                ConversationActionState.CREATE_CONVERSATION -> R.string.drawer_create_conversation
                ConversationActionState.PRIVATE_ACTIVE -> R.string.dots_private_conversation_active
            }
            // Icon, description and tint are set on every call, so the view always matches the
            // state just computed.
            isClickable = true
            setImageResource(iconRes)
            contentDescription = context.getString(descriptionRes)
            ImageViewCompat.setImageTintList(
                this,
                ColorStateList.valueOf(
                    ContextCompat.getColor(context, R.color.dots_agent_navigation_action_icon)
                )
            )
        }

        // 补发曝光，保证右上角按钮在状态切换后按最新类型上报。
        trackConversationActionImpression()
    }

    /**
     * 触发：页面展示
     */
    private fun trackConversationActionImpression() {
        // Reports only when both moreArea and the action are VISIBLE. For example, in floating
        // mode moreArea is GONE, so nothing is reported until the full-screen bar returns.
        if (!conversationActionVisible) return
        val b = binding ?: return
        if (b.moreArea.visibility != View.VISIBLE || b.conversationAction.visibility != View.VISIBLE) {
            return
        }

        when (actionState) {
            ConversationActionState.PRIVATE_ENTRY -> {
                if (!privateEntryImpressed) {
                    UBATrackerUtils.privateImpression("0")
                    privateEntryImpressed = true
                }
            }
            ConversationActionState.CREATE_CONVERSATION -> {
                if (!createConversationImpressed) {
                    UBATrackerUtils.dotsCreateNewImpression(dotsContext.trackHelper.sourceName)
                    createConversationImpressed = true
                }
            }
            ConversationActionState.PRIVATE_ACTIVE -> {
                if (!privateActiveImpressed) {
                    UBATrackerUtils.privateImpression("1")
                    privateActiveImpressed = true
                }
            }
        }
    }

    private fun trackSidebarButtonImpression() {
        // Reports only on a first open, with a binding, a visible back area and no earlier report
        // since the flag was last cleared.
        if (!environment.isFirstOpen) return
        val b = binding ?: return
        if (b.backArea.visibility != View.VISIBLE) return
        if (sidebarButtonImpressed) return
        UBATrackerUtils.dotsSidebarButtonImpression(dotsContext.trackHelper.sourceName)
        sidebarButtonImpressed = true
    }

    // The sidebar flag is handled separately by the bar switches.
    private fun resetImpressionFlags() {
        privateEntryImpressed = false
        privateActiveImpressed = false
        createConversationImpressed = false
    }

    // ------------------------------------------------------------------ //
    // 工具方法
    // ------------------------------------------------------------------ //

    /**
     * 从浮窗导航栏过渡到全屏导航栏的动画：
     * 标题图标与标题平移到头像区域中心，关闭/全屏按钮淡出，返回区域与更多区域淡入。
     * 动画在头像区域 post 之后执行，以便获取布局后的坐标。
     */
    private fun animateFloatingToFullScreen(
        binding: NordaDorPageNavigationBarTerpsiBinding,
    ) {
        val avatarArea = binding.avatarArea
        val moreArea = binding.moreArea
        val backArea = binding.backArea

        val closeButton = closeIcon
        val fullButton = fullScreenButton
        val titleIcon = titleIcon
        val title = title
        val overlay = floatingNavBar

        // Aborts when any floating-bar view is missing, as after onDestroy.
        if (overlay == null || closeButton == null || fullButton == null || titleIcon == null || title == null) {
            log.d(
                TAG,
                "animateFloatingToFullScreen abort: overlay=${overlay != null}, ivClose=${closeButton != null}, " +
                    "btFull=${fullButton != null}, titleIcon=${titleIcon != null}, title=${title != null}"
            )
            return
        }

        if (isAnimating) {
            log.d(TAG, "animateFloatingToFullScreen skip: already animating")
            return
        }
        // Set before posting, so cancelAllAnimations and the floating-mode consumer already see a
        // transition in progress.
        isAnimating = true

        val floatingAlphaValue = 0f
        val floatingAlphaVisibility = View.INVISIBLE
        // The full-screen areas start at alpha 0 and INVISIBLE, so they keep their layout and the
        // avatar area's position can be measured in the posted runnable.
        backArea.alpha = floatingAlphaValue
        backArea.visibility = floatingAlphaVisibility
        moreArea.alpha = floatingAlphaValue
        moreArea.visibility = floatingAlphaVisibility
        avatarArea.alpha = floatingAlphaValue
        avatarArea.visibility = floatingAlphaVisibility

        // Stops any animators still running on these views so they do not fight the new
        // animations.
        closeButton.animate().cancel()
        fullButton.animate().cancel()
        titleIcon.animate().cancel()
        title.animate().cancel()
        backArea.animate().cancel()
        moreArea.animate().cancel()
        avatarArea.animate().cancel()
        val startRunnable = Runnable {
            runFloatingToFullScreenAnimation(
                titleIcon = titleIcon,
                title = title,
                avatarArea = avatarArea,
                closeButton = closeButton,
                fullButton = fullButton,
                binding = binding,
                backArea = backArea,
                moreArea = moreArea,
            )
        }
        // Kept so cancelAllAnimations can remove the runnable from avatarArea before it runs.
        pendingAnimation = startRunnable
        // Posted to run after the pending layout pass, when the avatar area has its final size and
        // position.
        avatarArea.post(startRunnable)
    }

    /** 执行浮窗到全屏的过渡动画；动画已被取消时仅复原各区域可见性。 */
    private fun runFloatingToFullScreenAnimation(
        titleIcon: ImageView,
        title: View,
        avatarArea: FrameLayout,
        closeButton: ImageView,
        fullButton: ImageView,
        binding: NordaDorPageNavigationBarTerpsiBinding,
        backArea: ShadowLayout,
        moreArea: ShadowLayout,
    ) {
        // Cleared first because the runnable is already running and no longer needs removing.
        pendingAnimation = null

        // If the transition was cancelled between post and run, the areas hidden for it are made
        // visible again and nothing animates.
        if (!isAnimating) {
            log.d(TAG, "animateFloatingToFullScreen post: aborted, state already reset")
            restoreAreaVisibility(binding)
            return
        }

        // Translation from the title icon's centre to the avatar area's centre; the title gets the
        // same offset, so both move together.
        val translation = computeTranslation2(titleIcon, avatarArea)
        val deltaX = translation[0]
        val deltaY = translation[1]

        log.d(
            TAG,
            "animateFloatingToFullScreen START: duration=300ms, dx=$deltaX, dy=$deltaY, " +
                "titleIcon(w=${titleIcon.width},h=${titleIcon.height}), " +
                "title(w=${title.width},h=${title.height}), " +
                "avatarArea(w=${avatarArea.width},h=${avatarArea.height},vis=${avatarArea.visibility}), " +
                "backArea(w=${backArea.width},h=${backArea.height},vis=${backArea.visibility}), " +
                "moreArea(w=${moreArea.width},h=${moreArea.height},vis=${moreArea.visibility})"
        )

        // Back and more areas fade in from alpha 0. The avatar area stays invisible until the end,
        // while the title icon and title slide onto its centre.
        backArea.visibility = View.VISIBLE
        moreArea.visibility = View.VISIBLE
        closeButton.animate().alpha(0f).setDuration(ANIM_DURATION).start()
        fullButton.animate().alpha(0f).setDuration(ANIM_DURATION).start()

        titleIcon.animate()
            .translationX(deltaX)
            .translationY(deltaY)
            .setDuration(ANIM_DURATION)
            .start()

        title.animate()
            .translationX(deltaX)
            .translationY(deltaY)
            .setDuration(ANIM_DURATION)
            .start()

        backArea.animate()
            .alpha(1f)
            .setDuration(ANIM_DURATION)
            .start()

        // All the animations share ANIM_DURATION, so only moreArea gets the end listener. It is
        // removed on end because a ViewPropertyAnimator keeps its listener for later animations on
        // the same view.
        moreArea.animate()
            .alpha(1f)
            .setDuration(ANIM_DURATION)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    moreArea.animate().setListener(null)
                    onFloatingToFullScreenAnimationEnd(binding)
                }
            })
            .start()
    }

    /** 浮窗到全屏动画结束：展示头像区域并隐藏浮窗导航栏。 */
    private fun onFloatingToFullScreenAnimationEnd(binding: NordaDorPageNavigationBarTerpsiBinding) {
        // Shows the avatar, hides the floating bar and clears the slide offsets before isAnimating
        // is cleared, so nothing sees a finished transition with half-reset views.
        val avatarArea = binding.avatarArea
        avatarArea.alpha = 1f
        avatarArea.visibility = View.VISIBLE
        floatingNavBar?.visibility = View.GONE
        resetAnimatedViews()
        isAnimating = false
        log.d(TAG, "animateFloatingToFullScreen END: avatarArea visible, floatingNavBar gone")
    }

    /** 取消所有待执行或进行中的动画，并复位动画状态。 */
    private fun cancelAllAnimations() {
        // Nothing to cancel when no transition is running.
        if (!isAnimating) return
        val b = binding
        // The runnable was posted to avatarArea, so it must be removed from that same view.
        pendingAnimation?.let { b?.avatarArea?.removeCallbacks(it) }
        pendingAnimation = null
        closeIcon?.animate()?.cancel()
        fullScreenButton?.animate()?.cancel()
        titleIcon?.animate()?.cancel()
        title?.animate()?.cancel()
        b?.backArea?.animate()?.cancel()
        b?.avatarArea?.animate()?.cancel()
        // The listener is removed before cancel, because cancelling also fires onAnimationEnd,
        // which would otherwise run the full-screen completion.
        b?.moreArea?.animate()?.setListener(null)
        b?.moreArea?.animate()?.cancel()
        isAnimating = false
    }

    private fun restoreAreaVisibility(b: NordaDorPageNavigationBarTerpsiBinding) {
        // Resets alpha on all three areas but raises only INVISIBLE ones to VISIBLE; GONE areas
        // stay hidden.
        for (area in listOf(b.backArea, b.avatarArea, b.moreArea)) {
            area.alpha = 1f
            if (area.visibility == View.INVISIBLE) area.visibility = View.VISIBLE
        }
    }

    /** 重置被动画修改过 alpha / translation 的视图属性（复用于切换场景）。 */
    private fun resetAnimatedViews() {
        // Only the four floating-bar views are reset; the full-screen areas are handled by their
        // callers.
        listOfNotNull(closeIcon, fullScreenButton, titleIcon, title).forEach { view ->
            view.alpha = 1f
            view.translationX = 0f
            view.translationY = 0f
        }
    }

    /**
     * 计算从 [from] 中心到 [target] 中心的平移距离，视图未完成布局时返回 0。
     */
    private fun computeTranslation2(
        from: View,
        target: View
    ): FloatArray {
        // Checks that both views are attached and the target has a size; the source's size is not
        // checked.
        if (!from.isAttachedToWindow || !target.isAttachedToWindow
            || target.width == 0 || target.height == 0
        ) {
            log.d(
                TAG,
                "computeTranslation skip(not laid out): from(attached=${from.isAttachedToWindow}," +
                    "size=${from.width}x${from.height}) target(attached=${target.isAttachedToWindow}," +
                    "size=${target.width}x${target.height})"
            )
            return floatArrayOf(0f, 0f)
        }
        val arrayFrom = IntArray(2)
        val arrayTo = IntArray(2)
        from.getLocationInWindow(arrayFrom)
        target.getLocationInWindow(arrayTo)

        // Example: source at (20,40) sized 24x24 has centre (32,52); target at (150,30) sized
        // 60x44 has centre (180,52); result dx=148, dy=0.
        val fromCenterX = arrayFrom[0] + from.width / 2f
        val fromCenterY = arrayFrom[1] + from.height / 2f
        val toCenterX = arrayTo[0] + target.width / 2f
        val toCenterY = arrayTo[1] + target.height / 2f

        val dx = toCenterX - fromCenterX
        val dy = toCenterY - fromCenterY

        log.d(
            TAG,
            "computeTranslation(center): from[loc=(${arrayFrom[0]},${arrayFrom[1]}), " +
                "size=(${from.width},${from.height}), center=($fromCenterX,$fromCenterY)] " +
                "target[loc=(${arrayTo[0]},${arrayTo[1]}), size=(${target.width},${target.height}), " +
                "center=($toCenterX,$toCenterY)] => dx=$dx, dy=$dy"
        )

        return floatArrayOf(dx, dy)
    }

    companion object {
        private const val TAG = "NordaDorNavigationBarElement"
        private const val ANIM_DURATION = 300L
        /**
         * Expose private state and views to code in the same module.
         */
        internal fun getActionState(element: NordaDorNavigationBarElement): ConversationActionState = element.actionState
        internal fun getElementDotsContext(element: NordaDorNavigationBarElement): ChatAgentContext = element.dotsContext
    }

    internal val elementDotsContext: ChatAgentContext get() = dotsContext
    internal val pageEnvironment: NordaDorPageEnvironment get() = environment
    // Runs the whole animation-end routine, so it also hides the floating bar, resets the slide
    // offsets and clears isAnimating.
    internal fun showAvatarAreaOf(binding: NordaDorPageNavigationBarTerpsiBinding) = onFloatingToFullScreenAnimationEnd(binding)
    internal fun switchToSelectionNavBarOf(binding: NordaDorPageNavigationBarTerpsiBinding) = switchToSelectionNavBar(binding)
    internal fun showFloatingNavBarOf(binding: NordaDorPageNavigationBarTerpsiBinding) = showFloatingNavBar(binding)
    internal fun showFullScreenNavBarOf(binding: NordaDorPageNavigationBarTerpsiBinding) = showFullScreenNavBar(binding)

}
