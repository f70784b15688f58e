/*
 * Base page for input elements. createView wraps the subclass content view in a status overlay.
 * Each onBindData call caches the element, lets the subclass bind content, wires the long-press
 * menu, pushes the status and retry handler into the overlay, and reports a retry-button
 * impression once per failure. Message data comes from an injected provider, and selection-mode
 * state arrives through a Flow that is subscribed once after the view is created. Selection mode,
 * the host scene, the environment and the agent's answering status decide whether the long-press
 * menu shows and which items it offers.
 */
package com.lorvodex.dots.element.binder.input

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.lorvodex.base.terpsi.inject
import com.lorvodex.base.terpsi.injectOrNull
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dots.NordaDorHostScene
import com.lorvodex.dots.component.track.InputElementTrackInfo
import com.lorvodex.dots.data.DotsResendReason
import com.lorvodex.dots.element.binder.base.DotsSimpleElementPage
import com.lorvodex.dots.element.binder.input.menu.DotsBubbleContentType
import com.lorvodex.dots.element.binder.input.menu.DotsBubbleMenuAction
import com.lorvodex.dots.element.binder.input.menu.DotsBubbleMenuBuilder
import com.lorvodex.dots.element.binder.input.menu.DotsBubbleMenuHandlers
import com.lorvodex.dots.element.binder.input.menu.DotsVerticalBubbleMenuPopup
import com.lorvodex.dots.element.input.DotsInputElement
import com.lorvodex.dots.element.input.DotsInputElementStatusOverlay
import com.lorvodex.dots.manager.DotsEnvironment
import com.lorvodex.dots.manager.DotsStatusManager
import com.lorvodex.dots.manager.resendMessage
import com.lorvodex.dots.manager.statusManager
import com.lorvodex.dots.manager.trackHelper
import com.lorvodex.dots.message.DotsInputMessageInfoProvider
import com.lorvodex.dots.message.DotsMessageInputType
import com.lorvodex.dots.share.DotsSelectionMode
import com.lorvodex.dots.track.DotsLongPressPanelEdition
import com.lorvodex.dots.util.dotsLogger
import com.lorvodex.rebeka.dots.R
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import com.lorvodex.dots.component.message.DotsInputMessageInfoProvider as DotsComponentMessageInfoProvider

/**
 * 所有 [DotsInputElement] 子类 Page 的基类，继承自 [DotsSimpleElementPage]，
 * 统一管理消息信息的获取、长按菜单、分享模式状态，以及失败状态 UI 管理。
 *
 * ## 失败状态 UI 管理
 *
 * 状态变化通过本地 [DotsInputElement.Status] 驱动。
 * [createView] 用 [DotsInputElementStatusOverlay] 包裹子类的 [createContentView]，
 * 由覆盖层展示状态并提供重发入口。
 * 子类只需管理正常态布局，无需处理失败态。
 *
 * ## 长按菜单
 *
 * 气泡区域长按呼出操作菜单，菜单项由 [bubbleContentType] 决定。
 *
 * 子类可重写 [buildMenuHandlers] 提供操作回调，
 * 实现 [onBindContent] 绑定内容视图。
 *
 * @param T 具体的 [DotsInputElement] 子类型
 */
abstract class DotsInputElementPage<T : DotsInputElement> : DotsSimpleElementPage<T>() {

    companion object {
        private const val TAG = "DotsInputElementPage"
    }

    /** createView 中创建的状态覆盖层，用于状态展示和重试设置 */
    private var statusOverlay: DotsInputElementStatusOverlay? = null

    /** onBindData 中缓存的当前元素，供埋点等操作使用 */
    private var currentElement: T? = null

    /**
     * A required dependency, used for tracking, resending messages and reading the agent data
     * status; the other injections below may be absent.
     */
    val consumerContext by inject<ChatAgentContext>()
    private val localMessageInfoProvider by injectOrNull<DotsInputMessageInfoProvider>()
    private val componentMessageInfoProvider by injectOrNull<DotsComponentMessageInfoProvider>()
    /**
     * Resolved on first read: the local provider wins, otherwise the component provider is wrapped
     * in the adapter, and if neither is injected that first read throws IllegalStateException.
     */
    val messageInfoProvider: DotsInputMessageInfoProvider by lazy {
        localMessageInfoProvider ?: componentMessageInfoProvider?.let(::ComponentInfoProviderAdapter)
            ?: throw IllegalStateException("DotsInputMessageInfoProvider is not available")
    }
    /**
     * Each of these may be null. Without selectionMode, inSelectionMode stays false; without
     * environment, sharing is never restricted; without hostScene, no scene blocks the menu.
     */
    private val selectionMode by injectOrNull<DotsSelectionMode>()
    private val environment by injectOrNull<DotsEnvironment>()
    private val hostScene by injectOrNull<NordaDorHostScene>()

    /** 是否处于分享模式（由 [selectionMode] 的 Flow 订阅更新） */
    private var inSelectionMode = false
    /**
     * Stays false while no selection mode is injected, so every onViewCreated call checks again.
     */
    private var selectionStateSubscribed = false

    /**
     * 创建内容视图。子类重写此方法构建正常态布局。
     *
     * 默认使用父类的 createView。
     */
    open fun createContentView(context: Context, parent: ViewGroup?): View {
        // The default falls back to the parent's view, which this page then wraps in the overlay.
        return super.createView(context, parent)
    }

    /** 绑定内容视图数据。只需处理正常态 UI，失败状态由 Overlay 自动管理。 */
    abstract fun onBindContent(element: T)

    /**
     * 返回当前元素类型对应的气泡内容类型，用于驱动长按菜单的菜单项组装。
     * 子类重写此方法返回对应类型；默认返回 null（无长按菜单）。
     */
    open fun bubbleContentType(): DotsBubbleContentType? = null

    /**
     * 返回构建长按菜单所需的操作回调集合。
     * 子类重写此方法填充各操作回调；默认所有回调均为空。
     */
    open fun buildMenuHandlers(): DotsBubbleMenuHandlers = DotsBubbleMenuHandlers()

    /**
     * 消费型内容长按扩展点，返回 true 时不为内容区域（fl_bubble_container）注册 OnLongClickListener，
     * 长按菜单改由 statusOverlay 的内容长按回调触发。
     * 默认返回 false（气泡区域容器负责长按菜单）。
     */
    open fun contentConsumesTouch(): Boolean = false

    // ── createView：用 Overlay 包裹子类的内容视图 ──

    override fun createView(context: Context, parent: ViewGroup?): View {
        // The subclass view is built first and detached from any parent, because the overlay must
        // become its only parent.
        val contentView = createContentView(context, parent)
        // 防御：如果子类返回的 view 已有 parent，先移除
        (contentView.parent as? ViewGroup)?.removeView(contentView)

        val overlay = DotsInputElementStatusOverlay(context)
        // Copies the content's layout params so the overlay takes the content's place in the
        // parent; if the content has none, the overlay keeps its defaults.
        contentView.layoutParams?.let {
            overlay.layoutParams = ViewGroup.LayoutParams(it)
        }
        overlay.setContentView(contentView)
        // Kept for binding, retry and the long-press fallback; while it is null, those steps are
        // skipped.
        statusOverlay = overlay
        return overlay
    }

    // ── onViewCreated：订阅分享模式状态 ──

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        dotsLogger.d(TAG, "onViewCreated: selectionStateSubscribed=$selectionStateSubscribed")
        // Runs after the parent's setup, so that this.coroutineScope is used from the point the
        // view exists.
        subscribeSelectionModeOnce()
    }

    // ── onBindData：绑定内容 + 长按菜单 + 缓存元素 ──

    final override fun onBindData(element: T) {
        // Cached before anything else so that buildInputElementTrackInfo, called later from a long
        // press, refers to the element of the latest bind.
        currentElement = element

        // Content is bound before the menu is wired, because initLongPressMenu looks up
        // fl_bubble_container in the bound view.
        onBindContent(element)

        // 初始化长按菜单
        initLongPressMenu()

        // 绑定状态覆盖层数据
        statusOverlay?.apply {
            // The retry listener is replaced on every bind, so a reused view retries the element
            // it currently shows.
            setOnRetryClickListener { handleRetry(element) }
            applyStatus(element.status)
        }

        // Called after the overlay shows the status; it only reports for FAILED elements that have
        // not reported yet.
        tryReportRetryBtnImpression(element)
    }

    // ── 重试 ──

    /**
     * 重试：重置元素状态 → 刷新覆盖层 → 重发原消息。
     */
    private fun handleRetry(element: T) {
        // With an empty id, nothing is tracked, the status is not reset and nothing is resent.
        val messageId = messageInfoProvider.messageId
        if (messageId.isEmpty()) return

        val inputMessage = messageInfoProvider.inputMessage
        consumerContext.trackHelper.trackMessageInputTypeChange(
            messageId = inputMessage?.getConcatenatedElementTypes() ?: "",
            inputType = inputMessage?.inputType ?: DotsMessageInputType.OTHERS
        )

        // 重置元素状态，允许下次失败时再次上报重试按钮曝光
        element.status = DotsInputElement.Status.NORMAL
        element.hasReportedRetryImpression = false
        // The overlay shows NORMAL before the resend is requested.
        statusOverlay?.applyStatus(element.status)

        // 重发消息
        consumerContext.resendMessage(messageId, reason = DotsResendReason.RETRY_SEND)
    }

    /** 失败状态下上报一次重试按钮曝光 */
    private fun tryReportRetryBtnImpression(element: T) {
        // Together with the next two checks: a report happens only for a FAILED element, only once
        // per element object and only with a non-empty message id.
        if (element.status != DotsInputElement.Status.FAILED) return
        if (element.hasReportedRetryImpression) return
        val messageId = messageInfoProvider.messageId.takeIf { it.isNotEmpty() } ?: return

        val inputMessage = messageInfoProvider.inputMessage
        consumerContext.trackHelper.trackMessageInputType(
            messageId = messageId,
            traceId = inputMessage?.getConcatenatedElementTypes() ?: "",
            inputType = inputMessage?.inputType ?: DotsMessageInputType.OTHERS,
            sourceType = inputMessage?.getConcatenatedElementTypes() ?: ""
        )
        // The flag lives on the element itself, so rebinding the same element does not report
        // again until handleRetry clears it.
        element.hasReportedRetryImpression = true
    }

    // ── 长按菜单 ──

    /**
     * 初始化长按菜单触发点。
     *
     * 行为逻辑：
     * - fl_bubble_container 存在 且 未开启内容触控消费：
     *   fl_bubble_container 长按触发菜单，无其他注册点
     * - 未找到 fl_bubble_container 或 显式开启内容触控消费：
     *   由 statusOverlay 的内容长按回调触发菜单，菜单锚点依次取
     *   fl_bubble_container、dots_input_content_container、statusOverlay
     *
     * 在子类完成内容视图绑定后调用，确保 fl_bubble_container 已存在。
     */
    private fun initLongPressMenu() {
        // Without a content type, no long-press listener is registered at all.
        val contentType = bubbleContentType() ?: run {
            return
        }

        // 尝试从 view 中查找 fl_bubble_container
        val bubbleContainer = view?.findViewById<View>(R.id.fl_bubble_container)

        // For example, when the bubble exists but contentConsumesTouch returns true, this branch
        // is skipped and the overlay path below uses the bubble as the anchor.
        if (bubbleContainer != null && !contentConsumesTouch()) {
            bubbleContainer.setOnLongClickListener {
                showLongPressMenu(bubbleContainer, contentType)
            }
            return
        }

        // In the fallback path there is no menu unless createView has produced an overlay.
        val overlay = statusOverlay ?: return
        // 决定菜单的锚点 view
        val anchorView = bubbleContainer
            ?: view?.findViewById<View>(R.id.dots_input_content_container)
            ?: overlay

        // The callback's two arguments are ignored; the anchor and content type come from the
        // current bind.
        overlay.setOnContentLongPressListener { _, _ ->
            showLongPressMenu(anchorView, contentType)
        }
    }

    /**
     * 显示长按菜单。
     *
     * 分享模式、收藏详情和订阅详情场景在此方法内部统一拦截。
     */
    private fun showLongPressMenu(anchorView: View, contentType: DotsBubbleContentType): Boolean {
        // 分享模式或特定场景时拦截菜单
        dotsLogger.d(TAG, "showLongPressMenu: inShareMode=$inSelectionMode")
        // Returns true even when blocked, so the long click counts as handled although no menu
        // appears.
        if (inSelectionMode) return true

        if (hostScene?.isCollectDetail == true) return true
        if (hostScene?.isSubscriptionDetail == true) return true

        // Stops the anchor's parent from intercepting the rest of the touch while the popup opens.
        anchorView.parent?.requestDisallowInterceptTouchEvent(true)

        // Handlers and tracking info are rebuilt on each long press, so they reflect the current
        // bind.
        val handlers = buildMenuHandlers()
        val trackInfo = buildInputElementTrackInfo()

        // When there is no tracking info, the listener is null and item clicks are not tracked.
        val actionListener: ((DotsBubbleMenuAction) -> Unit)? = trackInfo?.let { info ->
            { action ->
                consumerContext.trackHelper.trackLongPressPanelEdition(
                    item = info,
                    traceId = action.ubaName,
                    longPressPanelEdition = DotsLongPressPanelEdition.V2
                )
            }
        }

        // forSingleWord is true whenever the agent status is anything other than IDLE, and SHARE
        // is disabled when sharing is restricted.
        val items = DotsBubbleMenuBuilder.build(
            contentType = contentType,
            forSingleWord = isCurrentlyAnswering(),
            handlers = handlers,
            disabledActions = if (isMessageShareRestricted()) setOf(DotsBubbleMenuAction.SHARE) else emptySet(),
            onEachItemClick = actionListener
        )
        // With no items, no popup appears and nothing is tracked, but the long click is still
        // consumed.
        if (items.isEmpty()) return true

        trackInfo?.let {
            consumerContext.trackHelper.trackInputElementShow(it)
        }

        // Worked example: an anchor at screen (100, 400) sized 300x80 gives top 400, bottom 480
        // and left 100.
        val location = IntArray(2)
        // Screen coordinates, with x in location[0] and y in location[1].
        anchorView.getLocationOnScreen(location)
        val anchorTopY = location[1]
        val anchorBottomY = location[1] + anchorView.height
        val anchorLeftX = location[0]

        DotsVerticalBubbleMenuPopup(anchorView.context, items).showBelowBubble(
            anchorView = anchorView,
            bubbleTop = anchorTopY,
            bubbleBottom = anchorBottomY,
            bubbleLeft = anchorLeftX,
            bubbleWidth = anchorView.width
        )

        // 菜单显示后再上报面板及各菜单项埋点
        trackInfo?.let { info ->
            consumerContext.trackHelper.trackLongPressPanelShow(
                item = info,
                longPressPanelEdition = DotsLongPressPanelEdition.V2
            )
            // Reports one menu-action event for each item shown, after the panel-show event.
            items.forEach { item ->
                consumerContext.trackHelper.trackInputElementMenuAction(info, item.action)
            }
        }

        // A shown menu also consumes the long click.
        return true
    }

    /** 当前 agent 是否正在回答中 */
    private fun isCurrentlyAnswering(): Boolean =
        consumerContext.statusManager.dataStatus.value != DotsStatusManager.DataStatus.IDLE

    /** 当前场景是否禁止消息外发分享 */
    private fun isMessageShareRestricted(): Boolean {
        // Sharing is restricted only when the environment explicitly disallows it and the scene is
        // not a subscription detail. A missing environment, or an allowed one, gives false.
        if (environment?.isMessageShareAllowed() == false && hostScene?.isSubscriptionDetail != true) {
            return true
        }
        return false
    }

    /**
     * 构建 Input Element 的 [InputElementTrackInfo]。
     *
     * 子类可调用此方法构造埋点信息。
     *
     * @return 当前元素的跟踪信息，无当前元素或消息 ID 为空时返回 null
     */
    fun buildInputElementTrackInfo(): InputElementTrackInfo? {
        // Returns null before any bind has happened, so long presses made then produce no
        // tracking.
        val element = currentElement ?: return null
        val messageId = messageInfoProvider.messageId
        if (messageId.isEmpty()) return null

        val inputMessage = messageInfoProvider.inputMessage
        // indexOf works by equality. A missing input message or an element that is not found gives
        // -1, which is coerced to 0 below, so it is reported like the first element.
        val index = inputMessage?.inputElements?.indexOf(element) ?: -1
        val elementsType = element.params.type ?: ""
        // A missing type or missing info becomes an empty string.
        val contents = element.params.info?.toString() ?: ""
        val inputType = inputMessage?.inputType ?: DotsMessageInputType.OTHERS

        return InputElementTrackInfo(
            messageId = messageId,
            index = index.coerceAtLeast(0),
            questionMessageType = elementsType,
            questionMessageContent = contents,
            inputType = inputType
        )
    }

    /**
     * 订阅 [DotsSelectionMode] 的选择状态 Flow，跟踪分享模式状态。
     * 仅订阅一次。
     */
    private fun subscribeSelectionModeOnce() {
        // The flag is set before collection starts and only when a provider exists, so a repeated
        // onViewCreated never adds a second collector.
        if (selectionStateSubscribed) return
        val provider = selectionMode ?: return
        selectionStateSubscribed = true
        // Each emission overwrites inSelectionMode, and collection lasts as long as
        // this.coroutineScope does.
        provider.selectionActiveFlow
            .onEach { inSelectionMode = it }
            .launchIn(this.coroutineScope)
    }
}
