/*
 * Drives the action bar shown under an AI answer. bindElement pushes the element into the page's
 * data flow, and onViewCreated wires bar clicks to view-model calls and mirrors view-model flows
 * back onto the bars. One layout holds two bars, the full bar and the task-card bar, and
 * useTaskCardStyle picks the live one. Whether it shows depends on three flags funnelled through
 * updateBarVisibility: pageShown (from the status manager being IDLE), typing (from the typewriter
 * controller) and layoutApplied (set once per message by reveal-terminal or layout-settled actions
 * or a stabilization query). Dispatcher consumers registered on view creation are kept in fields
 * so onDestroy can unregister them.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai_answer.interaction

import android.content.Context
import android.view.View
import androidx.core.view.isVisible
import com.qualenex.diandian.R
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.android.impression.multitypeadater.IImpressionHolder
import com.lorvodex.android.impression.wrapper.IRecycleViewItemImpressionRule
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.inject
import com.lorvodex.base.terpsi.injectOrNull
import com.lorvodex.base.terpsi.page.IXmlPage
import com.lorvodex.business_framework.action_dispatcher.ActionConsumer
import com.lorvodex.business_framework.action_dispatcher.ActionDispatcher
import com.lorvodex.business_framework.action_dispatcher.requireActionDispatcher
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dot_agent_page.agent.content.message.ai_answer.interaction.feedback.DotsDislikeFeedbackHelper
import com.lorvodex.dot_agent_page.agent.content.message.ai_answer.interaction.feedback.DotsFeedbackSnackbar
import com.lorvodex.dots.NordaDorHostScene
import com.lorvodex.dots.DotsPageActivityAction
import com.lorvodex.dots.element.binder.input.menu.DotsBubbleContentType
import com.lorvodex.dots.element.binder.input.menu.DotsBubbleMenuBuilder
import com.lorvodex.dots.element.binder.input.menu.DotsBubbleMenuHandlers
import com.lorvodex.dots.element.binder.input.menu.DotsVerticalBubbleMenuPopup
import com.lorvodex.dots.element.output.engagebar.DotsInteractionElement
import com.lorvodex.dots.manager.DotsStatusManager
import com.lorvodex.dots.manager.onDeleteSingleMessage
import com.lorvodex.dots.manager.statusManager
import com.lorvodex.dots.message.DotsAIMessageInfoProvider
import com.lorvodex.dots.stream.DotsTypewriterPresentationController
import com.lorvodex.redview.textview.selection.setTextSelectionSupported
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * AI 回答的交互栏元素页：展示复制/点踩/分享/收藏/重新生成等操作，任务卡样式下展示收藏/分享/更多。
 */
class NordaDorInteractionElementPage(
    private val useTaskCardStyleProvider: () -> Boolean = { false }
) : IXmlPage<DotsInteractionElement, DotsInteractionEvent, DotsInteractionViewModel>(),
    IImpressionHolder<DotsInteractionElement> {
    // Internal accessors that expose private bars, the typewriter controller, the pageShown flag
    // and the visibility refresh to other code in this module; setPageShown changes the flag
    // without refreshing, so a caller must follow it with notifyBarVisibility.
    companion object {
        internal fun interactionBarOf(page: NordaDorInteractionElementPage): DotsInteractionBarView = page.interactionBar
        internal fun taskBarOf(page: NordaDorInteractionElementPage): DotsTaskInteractionBarView = page.taskInteractionBar
        internal fun typewriterControllerOf(page: NordaDorInteractionElementPage) = page.typewriterController
        internal fun setPageShown(page: NordaDorInteractionElementPage, shown: Boolean) { page.pageShown = shown }
        internal fun notifyBarVisibility(page: NordaDorInteractionElementPage) = page.updateBarVisibility()
    }


    // Starts as NotStarted, and only bindElement moves it to Success; createDataFlow hands this
    // same flow to the base page, so each bind replaces the displayed element.
    private val stateFlow = MutableStateFlow<DataState<DotsInteractionElement>>(DataState.NotStarted)
    override fun createDataFlow(): Flow<DataState<DotsInteractionElement>> = stateFlow

    private var feedbackSnackbar: DotsFeedbackSnackbar? = null
    // Lazy because getContext dereferences view, so the helper must not be touched before the view
    // exists; its first use is in onViewCreated.
    private val dislikeFeedbackHelper by lazy { DotsDislikeFeedbackHelper(getContext()) }

    // ── DI 依赖 ──
    private val messageInfoProvider: DotsAIMessageInfoProvider by inject()
    // Both optional; with no typewriter controller, typing is treated as true, so visibility then
    // depends on pageShown alone.
    private val typewriterController: DotsTypewriterPresentationController? by injectOrNull()
    private val consumerContext: ChatAgentContext by inject()
    private val hostScene: NordaDorHostScene? by injectOrNull()

    // ── 回调注册 ──
    private var typewriterSubscription: AutoCloseable? = null

    /**
     * 数据状态为空闲时才允许展示操作栏。
     */
    private var pageShown = false

    /**
     * 打字机展示状态，来自 [DotsTypewriterPresentationController.canReveal]，没有控制器时为 true。
     */
    private var typing = true

    /**
     * 内容布局是否已就绪。
     */
    private var layoutApplied = false

    /**
     * [layoutApplied] 对应的 messageId，消息变化时重置 [layoutApplied]。
     */
    private var lastMessageId: String = ""

    private var contentSettledConsumer: ActionConsumer<DotsPageActivityAction.ContentLayoutSettledAction>? = null

    private var answerRevealConsumer: ActionConsumer<DotsPageActivityAction.AnswerRevealTerminalAction>? = null

    // Resolved once by key; a lookup that throws or returns a non-dispatcher yields null, and lazy
    // caches that null, so stabilization queries and the page-level consumers are skipped for this
    // page's lifetime.
    private val pageActionDispatcher: ActionDispatcher? by lazy {
        runCatching {
            diScope.getByKey(Any::class, "search_agent_element_page_action_dispatcher") as? ActionDispatcher
        }.getOrNull()
    }

    /**
     * 交互栏曝光规则，按消息去重。
     */
    override fun getImpressionRule(): IRecycleViewItemImpressionRule<DotsInteractionElement> = impressionRule

    private val impressionRule = object : IRecycleViewItemImpressionRule<DotsInteractionElement> {
        // Keyed by message id rather than by item, so every element bound for the same message
        // counts as one impression.
        override fun getUniqueId(item: DotsInteractionElement): Any = "interaction|${viewModel.messageId}"

        override fun invokeImpression(item: DotsInteractionElement, position: Int, view: View) {
            viewModel.trackExposure()
        }
    }

    // ── Visibility ──

    /**
     * 内容布局就绪后标记 [layoutApplied] 并刷新操作栏显隐，每条消息只生效一次。
     */
    fun notifyLayoutReady() {
        // Runs at most once per message: bindElement clears layoutApplied only when the message id
        // changes.
        if (view == null || layoutApplied) return
        layoutApplied = true
        updateBarVisibility()
    }

    fun bindElement(element: DotsInteractionElement) {
        // Read on every bind, so the style can switch between binds; updateBarVisibility then
        // shows the matching bar.
        useTaskCardStyle = useTaskCardStyleProvider()
        // A throwing provider falls back to "". Example: binding message A, then B, resets
        // layoutApplied; rebinding A right after B resets it again, while rebinding B keeps it.
        val newMsgId = runCatching { messageInfoProvider.messageId }.getOrElse { "" }
        if (newMsgId != lastMessageId) {
            lastMessageId = newMsgId
            layoutApplied = false
        }
        // 任务卡样式下操作栏使用收藏、分享两个按钮。
        val displayData = if (useTaskCardStyle) {
            // Only the function list is replaced, with exactly collect and share; every other
            // field of the element is copied unchanged.
            element.copy(
                engageBarFunctions = listOf("collect", "share")
            )
        } else {
            element
        }
        stateFlow.value = DataState.Success(displayData)
        // Refresh typing and ask about layout stability before updating visibility, so a layout
        // that is already stable can mark layoutApplied in the same pass.
        typing = typewriterController?.canReveal() ?: true
        checkContentStabilized()
        updateBarVisibility()
    }

    /**
     * 弹出「不喜欢」反馈 Snackbar，优先锚定在输入栏上，找不到时锚定在当前操作栏。
     */
    fun showFeedbackSnackbar(element: DotsInteractionElement) {
        val ctx = getContext()
        // One snackbar instance is reused across calls; the action callback is rebound each time,
        // replacing any earlier one.
        val snackbar = feedbackSnackbar ?: DotsFeedbackSnackbar(ctx).also { feedbackSnackbar = it }

        // 绑定 Snackbar 操作按钮点击
        snackbar.setActionCallback { viewModel.onSnackbarActionClick() }

        // 展示 Snackbar
        val parentView = (ctx as? android.app.Activity)?.findViewById<View>(R.id.inputBar)
            ?: getActiveBar()
        // The helper supplies both the message and the action label together.
        val (text, actionText) = dislikeFeedbackHelper.getBarTexts()
        snackbar.show(parentView, text, actionText)
    }


    /**
     * 任务卡样式下点击「更多」时弹出气泡菜单（复制、分享、删除）。
     */
    fun showTaskCardMoreMenu() {
        val msgId = messageInfoProvider.messageId
        // Without a message id there is nothing for copy, share or delete to target, so no menu is
        // shown.
        if (msgId.isEmpty()) return

        // The second argument is true whenever the status manager is in any state other than IDLE.
        // Delete falls back to NONE when no host scene is injected.
        val items = DotsBubbleMenuBuilder.build(
            DotsBubbleContentType.OUTPUT,
            consumerContext.statusManager.dataStatus.value != DotsStatusManager.DataStatus.IDLE,
            DotsBubbleMenuHandlers(
                onCopy = { viewModel.onCopyClick() },
                onShare = { viewModel.onShareClick() },
                onDelete = {
                    consumerContext.onDeleteSingleMessage(msgId, hostScene ?: NordaDorHostScene.NONE)
                }
            )
        )
        // The builder may return no items, in which case no popup is shown.
        if (items.isEmpty()) return

        val anchorView = taskInteractionBar.moreButton
        // The press point is the centre of the more button in screen coordinates, and the anchor
        // rectangle is the whole task bar. Example: a 96×96 button at (900, 2000) gives press
        // (948, 2048).
        val anchorLocation = IntArray(2).also { anchorView.getLocationOnScreen(it) }
        val barLocation = IntArray(2).also { taskInteractionBar.getLocationOnScreen(it) }
        DotsVerticalBubbleMenuPopup(anchorView.context, items).showAtPressPoint(
            anchorView = anchorView,
            pressX = anchorLocation[0] + anchorView.width / 2,
            pressY = anchorLocation[1] + anchorView.height / 2,
            anchorLeft = barLocation[0],
            anchorTop = barLocation[1],
            anchorWidth = taskInteractionBar.width,
            anchorHeight = taskInteractionBar.height
        )
    }

    /**
     * 通过 [DotsPageActivityAction.QueryContentLayoutStabilizingService] 查询内容布局是否仍在稳定中，
     * 查询结果为 false 时直接走 [notifyLayoutReady]。
     */
    fun checkContentStabilized() {
        if (view == null) return
        val stillStabilizing = runCatching {
            pageActionDispatcher?.queryService<DotsPageActivityAction.QueryContentLayoutStabilizingService, Boolean>(
                DotsPageActivityAction.QueryContentLayoutStabilizingService::class.java,
                DotsPageActivityAction.QueryContentLayoutStabilizingService()
            )
        }.getOrNull()
        // Only an explicit false counts as settled; a null result (no dispatcher, exception or no
        // answer) leaves layoutApplied for the settled or terminal actions to set.
        if (stillStabilizing != null && stillStabilizing == false) {
            notifyLayoutReady()
        }
    }

    /**
     * 打字机展示状态变化时刷新操作栏显隐；[layoutApplied] 的刷新走 [notifyLayoutReady]。
     */
    fun onTypingChanged() {
        if (view == null) return
        val newTyping = typewriterController?.canReveal() ?: true
        // Skips redundant refreshes when the controller reports the same state again.
        if (newTyping == typing) return
        typing = newTyping
        updateBarVisibility()
    }

    fun notifyPageShown() {
        if (view == null) return
        pageShown = true
        updateBarVisibility()
    }

    fun notifyPageHidden() {
        if (view == null) return
        pageShown = false
        updateBarVisibility()
    }

    internal fun feedbackSnackbarOf(): DotsFeedbackSnackbar? = feedbackSnackbar

    internal fun dislikeHelperOf(): DotsDislikeFeedbackHelper = dislikeFeedbackHelper

    /**
     * 刷新交互栏显隐：[pageShown] 且（[typing] 或 [layoutApplied]）时展示，
     * 由隐藏变为展示时带淡入上移动画。
     */
    private fun updateBarVisibility() {
        // Example: pageShown true, typing false and layoutApplied false hides the bar; once
        // layoutApplied turns true, the same call shows it.
        val display = pageShown && (typing || layoutApplied)
        val activeBar = getActiveBar()
        // Read before either bar is toggled, so the fade-in runs only on a hidden-to-shown
        // transition and not on every refresh while the bar is already visible.
        val wasVisible = activeBar.visibility == View.VISIBLE
        interactionBar.isVisible = display && !useTaskCardStyle
        taskInteractionBar.isVisible = display && useTaskCardStyle
        if (display && !wasVisible) {
            activeBar.animate().cancel()
            activeBar.alpha = 0f
            // Starts 10dp below its resting place; at density 3 that is 30px, then it animates
            // back to 0 over 300ms.
            activeBar.translationY = 10f * activeBar.resources.displayMetrics.density
            activeBar.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(300L)
                .start()
        } else if (!display) {
            // Cancels any running fade and restores resting alpha and offset, so the next show
            // starts from a clean state.
            activeBar.animate().cancel()
            activeBar.alpha = 1f
            activeBar.translationY = 0f
        }
    }

    override fun getContext(): Context {
        // Throws if called before the view exists or after it is gone; interactionBar and
        // taskInteractionBar carry the same requirement.
        return view!!.context
    }

    override fun layoutResId(): Int = R.layout.dot_agent_layout_interaction_element

    override fun viewModelClass(): KClass<out DotsInteractionViewModel> =
        DotsInteractionViewModel::class

    // Releases the typewriter listener and the page-level consumers before super.onDestroy; the
    // snackbar, feedback helper and Activity-level consumers are released after it.
    override fun onDestroy() {
        typewriterSubscription?.close()
        typewriterSubscription = null
        contentSettledConsumer?.let {
            pageActionDispatcher?.unregisterConsumer(DotsPageActivityAction.ContentLayoutSettledAction::class.java, it)
        }
        contentSettledConsumer = null
        answerRevealConsumer?.let {
            pageActionDispatcher?.unregisterConsumer(DotsPageActivityAction.AnswerRevealTerminalAction::class.java, it)
        }
        answerRevealConsumer = null
        super.onDestroy()
        feedbackSnackbar?.dismiss()
        feedbackSnackbar = null
        dislikeFeedbackHelper.unregisterEventListener()
        dislikeFeedbackHelper.detachLifecycle()
        // These consumers live on the Activity dispatcher saved in onViewCreated, not on
        // pageActionDispatcher.
        collectConsumer?.let {
            actionDispatcher?.unregisterConsumer(DotsPageActivityAction.CollectSucceededAction::class.java, it)
        }
        collectConsumer = null
        uncollectConsumer?.let {
            actionDispatcher?.unregisterConsumer(DotsPageActivityAction.UncollectSucceededAction::class.java, it)
        }
        uncollectConsumer = null
        actionDispatcher = null
    }

    override fun onViewCreated(view: View) {
        view.setTextSelectionSupported(false)
        // Controller callbacks are posted to the view's queue, so the state checks run on the UI
        // thread.
        typewriterSubscription = typewriterController?.addListener {
            view.post {
                onRevealStateChanged()
                onTypingChanged()
            }
        }

        coroutineScope.launch {
            // Every emission overwrites pageShown, so notifyPageShown or notifyPageHidden only
            // holds until the next status value arrives.
            consumerContext.statusManager.dataStatus.collect {
                pageShown = it == DotsStatusManager.DataStatus.IDLE
                onDataStatusChanged()
                updateBarVisibility()
            }
        }

        // 回答展示终态 / 内容布局稳定后展示操作栏
        runCatching {
            // Registration failures are swallowed; the bar can then still appear through
            // bindElement's stabilization query.
            pageActionDispatcher?.let { dispatcher ->
                val terminalConsumer = object : ActionConsumer<DotsPageActivityAction.AnswerRevealTerminalAction>() {
                    override fun consumeAction(action: DotsPageActivityAction.AnswerRevealTerminalAction, newCreate: Boolean) {
                        // The terminal action marks the layout ready directly, while the settled
                        // action posts the same call to the view's queue.
                        notifyLayoutReady()
                    }
                }
                dispatcher.registerConsumer(DotsPageActivityAction.AnswerRevealTerminalAction::class.java, terminalConsumer)
                answerRevealConsumer = terminalConsumer
                contentSettledConsumer = object : ActionConsumer<DotsPageActivityAction.ContentLayoutSettledAction>() {
                    override fun consumeAction(action: DotsPageActivityAction.ContentLayoutSettledAction, newCreate: Boolean) {
                        view.post { notifyLayoutReady() }
                    }
                }.also {
                    dispatcher.registerConsumer(DotsPageActivityAction.ContentLayoutSettledAction::class.java, it)
                }
            }
        }

        // The listener is paired with unregisterEventListener in onDestroy; submitted dislikes are
        // forwarded with their target id and business type.
        dislikeFeedbackHelper.registerEventListener()
        dislikeFeedbackHelper.setSubmitCallback { targetId, businessType ->
            viewModel.onDislikeSubmitted(targetId, businessType)
        }
        // Each full-bar button forwards straight to the view model; the bar itself holds no state.
        interactionBar.onCopyClick = {
            viewModel.onCopyClick()
        }
        interactionBar.onDislikeClick = {
            viewModel.onDislikeClick()
        }
        interactionBar.onShareClick = {
            viewModel.onShareClick()
        }
        interactionBar.onCollectClick = {
            viewModel.onCollectClick()
        }
        interactionBar.onRegenerateClick = {
            viewModel.onRegenerateClick()
        }
        interactionBar.onPrevVersionClick = {
            viewModel.onVersionPrevClick()
        }
        interactionBar.onNextVersionClick = {
            viewModel.onVersionNextClick()
        }
        // The task bar reuses the same collect and share handlers; its more button goes through
        // the view model, which signals back via getShowTaskCardMoreMenuFlow.
        taskInteractionBar.onCollectClick = {
            viewModel.onCollectClick()

        }
        taskInteractionBar.onShareClick = {
            viewModel.onShareClick()
        }
        taskInteractionBar.onMoreClick = {
            viewModel.onMoreMenuClick()
        }

        coroutineScope.launch {
            // Every flow below is launched on coroutineScope, which is tied to this page's
            // lifecycle.
            viewModel.getShowFeedbackSnackbarFlow().collect { showFeedbackSnackbar(it) }
        }
        coroutineScope.launch {
            viewModel.collectVisible.collect { interactionBar.setCollectVisible(it) }
        }
        coroutineScope.launch {
            viewModel.copyVisible.collect { interactionBar.setCopyVisible(it) }
        }
        coroutineScope.launch {
            viewModel.dislikeState.collect { interactionBar.setDislikeState(it) }
        }
        coroutineScope.launch {
            viewModel.dislikeVisible.collect { interactionBar.setDislikeVisible(it) }
        }
        coroutineScope.launch {
            viewModel.shareVisible.collect { interactionBar.setShareVisible(it) }
        }
        coroutineScope.launch {
            // The named collectors receive the page itself and reach its private state through the
            // companion accessors.
            viewModel.collected.collect(CollectedCollector(this@NordaDorInteractionElementPage))
        }
        coroutineScope.launch {
            viewModel.getShowTaskCardMoreMenuFlow().collect { showTaskCardMoreMenu() }
        }

        // 注册收藏/取消收藏成功的 Action 监听，同步到 ViewModel
        val dispatcher = (view.context as? android.app.Activity)?.let {
            // Only an Activity context yields a dispatcher; any other context skips collect and
            // uncollect syncing and logs why.
            it.requireActionDispatcher()
        }
        if (dispatcher != null) {
            val consumer = object : ActionConsumer<DotsPageActivityAction.CollectSucceededAction>() {
                override fun consumeAction(action: DotsPageActivityAction.CollectSucceededAction, newCreate: Boolean) {
                    viewModel.onCollectSucceeded(action.messageId, action.collectId)
                }
            }
            dispatcher.registerConsumer(
                DotsPageActivityAction.CollectSucceededAction::class.java,
                consumer
            )
            // Kept in fields so onDestroy can unregister them from the same dispatcher.
            collectConsumer = consumer
            val uncollectConsumer = object : ActionConsumer<DotsPageActivityAction.UncollectSucceededAction>() {
                override fun consumeAction(action: DotsPageActivityAction.UncollectSucceededAction, newCreate: Boolean) {
                    viewModel.onUncollectSucceeded(action.messageId)
                }
            }
            dispatcher.registerConsumer(
                DotsPageActivityAction.UncollectSucceededAction::class.java,
                uncollectConsumer
            )
            this.uncollectConsumer = uncollectConsumer
            actionDispatcher = dispatcher
        } else {
            log.i("DotsCollectDbg",
                "Skip register Collect/UncollectSucceededAction consumer: dispatcher is null " +
                    "(ctx=${view.context.javaClass.simpleName})")
        }

        // 版本信息与重新生成按钮状态合并后刷新版本切换区
        coroutineScope.launch {
            // combine emits only after both flows have produced a value, then again on every
            // change of either, always as a (versionInfo, regenerateVisible) pair.
            combine(
                viewModel.versionInfo,
                viewModel.regenerateVisible
            ) { versionInfo, showRegen ->
                versionInfo to showRegen
            }.collect(VersionNavCollector(this@NordaDorInteractionElementPage))
        }

        // 事件处理
        coroutineScope.launch {
            // One-off effects from the view model are handled by a collector bound to this page.
            viewModel.event.effects.collect(DotsEffectCollector(this@NordaDorInteractionElementPage))
        }
    }

    // Set only when the Activity-level consumers were registered; cleared in onDestroy.
    private var actionDispatcher: ActionDispatcher? = null

    private var collectConsumer: ActionConsumer<DotsPageActivityAction.CollectSucceededAction>? = null

    private var uncollectConsumer: ActionConsumer<DotsPageActivityAction.UncollectSucceededAction>? = null

    // Empty hooks, called on each data status change and each typewriter callback respectively.
    private fun onDataStatusChanged() {}

    private fun onRevealStateChanged() {}


    // Looked up on every access rather than cached, and requires a non-null view.
    private val interactionBar: DotsInteractionBarView
        get() = view!!.findViewById(R.id.v_interaction_bar)

    private val taskInteractionBar: DotsTaskInteractionBarView
        get() = view!!.findViewById(R.id.task_interaction_bar_container)

    private var useTaskCardStyle = false

    // The bar that matches the current style; both animation and snackbar fallback anchoring
    // target it.
    private fun getActiveBar(): View = if (useTaskCardStyle) taskInteractionBar else interactionBar

}
