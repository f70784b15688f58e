/*
 * Builds the chat page's bottom input area: it inflates a root layout, mounts the input bar,
 * plus-panel and suggestion-bubble child elements into their containers, and adds touch masks and
 * a multi-select bottom bar. Page actions arriving through pageActionDispatcher drive its state:
 * plusPanelShown, the loading masks, bubble refresh and padding recalculation on resume. Bottom
 * paddings for the safety tip bar, selection bar and plus panel come from the navigation-bar
 * inset, each added to a base value cached once so reapplying never stacks. In selection mode the
 * bottom bar replaces the input area and runs share or a confirmed, server-backed delete that also
 * drops neighbouring suggestion and timestamp messages.
 */
package com.lorvodex.dot_agent_page.agent.input

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.R
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.base.terpsi.element.IViewElement
import com.lorvodex.base.terpsi.inject
import com.lorvodex.business_framework.action_dispatcher.ActionDispatcher
import com.lorvodex.chat_agent.ChatAgentContext
import com.lorvodex.dot_agent_page.ViewPageActivityAction
import com.lorvodex.dot_agent_page.agent.input.input_bar.NordaDorInputBarElement
import com.lorvodex.dot_agent_page.agent.input.input_plus_panel.NordaDorInputPlusPanelElement
import com.lorvodex.dot_agent_page.agent.input.suggest_word.input_bar_bubble.NordaDorInputBarBubbleElement
import com.lorvodex.dot_agent_page.agent.utils.UIUtils
import com.lorvodex.dot_agent_page.common.dialog.DotsCommonDialog
import com.lorvodex.dot_agent_page.manager.NordaDorPageEnvironment
import com.lorvodex.dots.DotsPageActivityAction
import com.lorvodex.dots.DotsPageRootModel
import com.lorvodex.dots.IDotsAction
import com.lorvodex.dots.RebekaDotsConfigCenter
import com.lorvodex.dots.manager.entranceParams
import com.lorvodex.dots.manager.inputManager
import com.lorvodex.dots.manager.sessionId
import com.lorvodex.dots.manager.trackHelper
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.message.DotsMessageType
import com.lorvodex.dots.message.DotsTimestampMessage
import com.lorvodex.dots.network.DotsRepository
import com.lorvodex.dots.network.entities.share.DotsDeleteMessagesResponse
import com.lorvodex.dots.share.DotsConversationRound
import com.lorvodex.dots.share.DotsSelectionMode
import com.lorvodex.dots.share.DotsSelectionOperation
import com.lorvodex.dots.track.DotsDeleteDialogClickArea
import com.lorvodex.utils.ext.subscribeWithCrash
import com.lorvodex.utils.ext.throttleClicks
import com.lorvodex.widgets.toast.XHSToast
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.reflect.KClass

/**
 * View element whose view is the input area root. Children are registered with addChild before
 * their views are requested in onViewCreated, and every view lookup goes through rootView, so none
 * of the helpers below may run before createView.
 */
class NordaDorInputElement :
    IViewElement<DotsPageRootModel, NordaDorInputEvent, NordaDorInputViewModel>() {

    override fun viewModelClass(): KClass<NordaDorInputViewModel> = NordaDorInputViewModel::class

    /**
     * Child elements are created with this element and mounted once; their views are obtained
     * through view(context, container) only after addChild has registered them.
     */
    private val inputBarElement = NordaDorInputBarElement()

    private val inputPlusPanelElement = NordaDorInputPlusPanelElement()

    val inputBarBubbleElement = NordaDorInputBarBubbleElement()

    /**
     * Resolved by a string key, this dispatcher carries both the page actions this element
     * consumes and the ones it sends (bubble word clicked, open share panel, refill after delete).
     */
    val pageActionDispatcher: ActionDispatcher by inject("search_agent_element_page_action_dispatcher")

    private val dotsContext: ChatAgentContext by inject()

    /**
     * Set only in createView; every helper below dereferences it.
     */
    private lateinit var rootView: View

    /** 当前显示的 Dialog，防止重复弹窗 */
    private var currentDialog: DotsCommonDialog? = null

    /** 安全提示条视图，用于动态 padding */
    private var safetyTipBar: View? = null

    /**
     * safetyTipBar 的原始 paddingBottom。
     * 应用 inset 时在此基础上叠加底部导航栏高度，避免重复叠加。
     */
    private var safetyTipBasePadding = -1

    /** 是否已处于 +号面板展示状态 */
    private var plusPanelShown = false

    /** 标记 WindowInsets 监听器是否已设置，防止重复绑定 */
    private var insetsListenerAttached = false

    /**
     * Filled in initSelectionBottomBar and null until then, so the inset and background helpers
     * that read them return early when they run first.
     */
    private var selectionBottomBar: View? = null
    private var selectionActionButton: View? = null
    private var selectionActionIcon: ImageView? = null
    private var selectionActionLabel: TextView? = null

    /**
     * Inflated with attachToRoot false, so the caller decides where the view goes; the reference
     * is kept for all later lookups.
     */
    override fun createView(context: Context, parent: ViewGroup?): View {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.dots_agent_page_input_element, parent, false)
        rootView = view
        return view
    }

    override fun onViewCreated(view: View) {
        // Registration happens before each child's view is requested below.
        addChild(inputBarElement) { it }
        addChild(inputPlusPanelElement) { it }
        addChild(inputBarBubbleElement) { it }

        val context = context

        clearRootBackground()

        // 初始化底部安全提示条的动态 padding
        safetyTipBar = rootView.findViewById(R.id.safetyTipBar)
        // Runs before the insets listener is set, so the XML paddingBottom is cached as the base
        // before any inset is added; getNavigationBarInset may still give 0 here if the view is
        // not attached.
        applySafetyTipNavBarInset()

        // 设置 WindowInsets 监听器
        setupWindowInsetsListener()

        // 将 InputBar 元素混入 inputBarContainer
        val inputBarContainer = rootView.findViewById<FrameLayout>(R.id.inputBarContainer)
        inputBarContainer.addView(
            inputBarElement.view(context, inputBarContainer),
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )

        // 将 InputPlusPanel 元素混入 inputPlusPanelContainer
        val inputPlusPanelContainer = rootView.findViewById<FrameLayout>(R.id.inputPlusPanelContainer)
        inputPlusPanelContainer.addView(
            inputPlusPanelElement.view(context, inputPlusPanelContainer),
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )

        // 将 InputBarBubble 元素混入 inputBarBubbleContainer
        mountInputBarBubbleElement(context)

        // 设置 InputBar 底部 padding
        applyInputBarPadding()

        // 监听键盘显示，切换到键盘时收起 +号面板
        pageActionDispatcher.registerConsumerWithLifecycle(
            context as LifecycleOwner,
            DotsPageActivityAction.ShowKeyboardAction::class.java
        ) {
            // Keyboard and dismiss actions only reset the flag and reapply the input bar padding;
            // the plus-panel container padding is recalculated only by the state-changed action
            // below or by an insets pass.
            if (plusPanelShown) {
                plusPanelShown = false
                applyInputBarPadding()
            }
        }

        // 监听 +号面板关闭事件
        pageActionDispatcher.registerConsumerWithLifecycle(
            context,
            DotsPageActivityAction.DismissPlusPanelAction::class.java
        ) {
            if (plusPanelShown) {
                plusPanelShown = false
                applyInputBarPadding()
            }
        }

        // 监听 +号面板展示状态变化，并重算 +号面板容器的底部 padding
        pageActionDispatcher.registerConsumerWithLifecycle(
            context,
            DotsPageActivityAction.InputPlusPanelStateChangedAction::class.java
        ) { action ->
            val shown = action.getPanelShown()
            // The flag and input bar padding change only on a real state change, but the container
            // inset is reapplied on every state action, so shown=true sent twice still resets the
            // bottom padding to its expected value.
            if (plusPanelShown != shown) {
                plusPanelShown = shown
                applyInputBarPadding()
            }
            applyInputPlusPanelInset()
        }

        // 根据内容类型切换输入区域的触摸拦截
        applyInputBarLoadingMask(context)

        // 初始化选择批量操作底部栏
        initSelectionBottomBar(context)

        // 页面 onResume 时刷新 padding 与背景
        pageActionDispatcher.registerConsumerWithLifecycle(
            context,
            ViewPageActivityAction.OnResumeAction::class.java
        ) {
            // Reapplied on each resume; the cached base paddings keep repeated calls from growing
            // the padding.
            applySafetyTipNavBarInset()
            applyInputBarPadding()
            applySelectionBarBackground()
        }

        // 监听 RootView 高度变化
        observeRootLayoutChanges()
    }

    private fun applyInputBarLoadingMask(context: Context) {
        val inputBarContainer = rootView.findViewById<FrameLayout>(R.id.inputBarContainer)
        val inputPlusPanelContainer = rootView.findViewById<FrameLayout>(R.id.inputPlusPanelContainer)
        // Returning true consumes every touch. A mask view added last to each container sits above
        // its children, so nothing inside the masked containers receives input.
        val touchListener = View.OnTouchListener { _, _ -> true }
        // The mask measures 0 unless given an exact size, so the wrap_content containers keep
        // their children's height; their second pass then stretches it over the children.
        fun addMask(container: FrameLayout): View = object : View(context) {
            override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec))
            }
        }.apply {
            setOnTouchListener(touchListener)
            visibility = View.GONE
            container.addView(
                this,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
        }
        // One mask per container, both starting hidden; only DotsContentTypeAction toggles them.
        val inputBarMask = addMask(inputBarContainer)
        val inputPlusPanelMask = addMask(inputPlusPanelContainer)
        // The consumer rewrites both containers' touch listeners, masks, clickable and focusable
        // flags in either branch, so the state follows only the latest content type and repeated
        // actions change nothing.
        pageActionDispatcher.registerConsumerWithLifecycle(
            context as LifecycleOwner,
            IDotsAction.LandingPage.DotsContentTypeAction::class.java
        ) { action ->
            if (action.contentType.inLoadingPageStatus()) {
                // 拦截输入区域的所有交互
                inputBarContainer.setOnTouchListener(touchListener)
                // The masks cover the children, while the container's own listener consumes
                // touches that land on the container itself.
                inputBarMask.isVisible = true
                inputPlusPanelMask.isVisible = true
                inputBarContainer.isClickable = true
                inputBarContainer.isFocusable = true
                inputPlusPanelContainer.setOnTouchListener(touchListener)
                inputPlusPanelContainer.isClickable = true
                inputPlusPanelContainer.isFocusable = true
            } else {
                // 移除拦截
                inputBarContainer.setOnTouchListener(null)
                inputBarMask.isVisible = false
                inputPlusPanelMask.isVisible = false
                inputBarContainer.isClickable = false
                inputBarContainer.isFocusable = false
                inputPlusPanelContainer.setOnTouchListener(null)
                inputPlusPanelContainer.isClickable = false
                inputPlusPanelContainer.isFocusable = false
            }
        }
    }

    /** 清除根视图背景 */
    private fun clearRootBackground() {
        rootView.setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * 底部安全提示条额外增加底部导航栏高度的 padding，确保安全提示条完全展示
     *
     * 首次调用时将当前 paddingBottom 缓存为基准值，后续在该基准上叠加 inset，
     * 保证输出 = 原始值 + 导航栏高度。
     */
    private fun applySafetyTipNavBarInset() {
        // Without a safety tip bar nothing is cached or padded.
        val tip = safetyTipBar ?: return
        // The -1 sentinel marks the base as not yet cached. Example: an XML padding of 24 px with
        // a 126 px navigation bar gives 150, and a later call with the same inset finds 150
        // already set and skips setPadding.
        if (safetyTipBasePadding < 0) {
            // 首次：缓存默认 paddingBottom 作为基准
            safetyTipBasePadding = tip.paddingBottom
            log.d("InputBarNavBar", "[applySafetyTipNavBarInset] first time cache xmlPad=$safetyTipBasePadding")
        }
        val navBarInset = getNavigationBarInset()
        val targetPadding = safetyTipBasePadding + navBarInset
        if (tip.paddingBottom != targetPadding) {
            tip.setPadding(tip.paddingLeft, tip.paddingTop, tip.paddingRight, targetPadding)
        }
    }

    /**
     * 将 InputBar 底部 padding 设为 12dp。
     */
    private fun applyInputBarPadding() {
        // Does nothing until the input bar view and its widget exist. The bottom padding is set to
        // 12dp whatever plusPanelShown is; the callers' plusPanelShown checks do not change the
        // value written here.
        val inputView = inputBarElement.getView()
        val mInputBarWidget = inputView?.findViewById<View>(R.id.mInputBarWidget) ?: return

        val bottomPaddingPx = UIUtils.dpToPx(12f)
        mInputBarWidget.setPadding(
            mInputBarWidget.paddingLeft,
            mInputBarWidget.paddingTop,
            mInputBarWidget.paddingRight,
            bottomPaddingPx
        )
    }

    /**
     * 监听 WindowInsets，在 inset 变化时重算安全提示条、选择栏和 +面板的底部 padding
     */
    private fun setupWindowInsetsListener() {
        // The guard keeps a second call from replacing the listener, since ViewCompat keeps one
        // such listener per view.
        if (insetsListenerAttached) return
        insetsListenerAttached = true
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { _, windowInsets ->
            // 安全提示条：获取 navigationBars inset 后动态增加底部 padding
            applySafetyTipNavBarInset()
            applySelectionBarInset()
            // +面板：收起时清零底部 padding，展开时设为 (navBarHeight + 16dp)
            applyInputPlusPanelInset()
            // The insets are returned unchanged rather than consumed.
            windowInsets
        }
        // Asks for a fresh insets dispatch so the listener runs at least once even if insets were
        // already delivered.
        ViewCompat.requestApplyInsets(rootView)
    }

    /**
     * 获取底部导航栏高度（同步）
     */
    private fun getNavigationBarInset(): Int {
        // Returns 0 when the root has no window insets, as before it is attached, so callers then
        // apply only their base padding.
        return ViewCompat.getRootWindowInsets(rootView)?.getInsets(WindowInsetsCompat.Type.navigationBars())?.bottom ?: 0
    }

    /**
     * 根据 +面板 当前展示状态动态调整 padding：
     * - 展开：底部 padding = 导航栏高度 + 16dp，顶部 padding 不变
     * - 收起：底部 padding = 0，顶部 padding 不变
     */
    private fun applyInputPlusPanelInset() {
        // Example: with a 126 px inset and dpToPx(16f) giving 48, the expanded bottom padding is
        // 174, and collapsing sets 0. Left, top and right paddings are kept, setPadding runs only
        // when the value differs, and a missing container is skipped.
        val container = rootView.findViewById<FrameLayout>(R.id.inputPlusPanelContainer)
        if (plusPanelShown) {
            val navBarHeight = getNavigationBarInset()
            val defaultBottomPadding = UIUtils.dpToPx(16f)
            val expectedPadding = navBarHeight + defaultBottomPadding
            if (container != null && container.paddingBottom != expectedPadding) {
                container.setPadding(
                    container.paddingLeft,
                    container.paddingTop,
                    container.paddingRight,
                    expectedPadding
                )
            }
        } else {
            if (container != null && container.paddingBottom != 0) {
                container.setPadding(
                    container.paddingLeft,
                    container.paddingTop,
                    container.paddingRight,
                    0
                )
            }
        }
    }

    /** 在 RootView 高度变化后通知 manager */
    private fun observeRootLayoutChanges() {
        val dotsInputManager = dotsContext.inputManager
        // The listener fires on each layout pass but reports only a changed height; e.g. top 0,
        // bottom 320 after a previous 0..280 sends 320.
        rootView.addOnLayoutChangeListener { _, _, top, _, bottom, _, oldTop, _, oldBottom ->
            val newHeight = bottom - top
            if (newHeight != oldBottom - oldTop) {
                dotsInputManager.updateAreaHeight(newHeight)
            }
        }
        // A layout that has already happened does not reach the new listener, so an existing
        // non-zero height is pushed once here.
        if (rootView.height > 0) {
            dotsInputManager.updateAreaHeight(rootView.height)
        }
    }

    override fun onDestroy() {
        // 页面销毁时清理 Dialog，防止 Window Leak
        currentDialog?.dismiss()
        currentDialog = null
        super.onDestroy()
    }

    /** 将气泡组件混入输入栏上方，并订阅其点击事件 */
    private fun mountInputBarBubbleElement(context: Context) {
        // 将 InputBarBubble 元素混入 inputBarBubbleContainer
        val inputBarBubbleContainer = rootView.findViewById<FrameLayout>(R.id.inputBarBubbleContainer)
        inputBarBubbleContainer.addView(
            inputBarBubbleElement.view(context, inputBarBubbleContainer),
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        inputBarBubbleContainer.isVisible = true

        // The collector runs in the element's coroutineScope for as long as that scope is active.
        // For each word the bar action is sent first, then both tracking calls, then the edit text
        // is focused and the keyboard requested.
        coroutineScope.launch {
            inputBarBubbleElement.event.chipClicks.collect { click ->
                if (log.isEnable()) {
                    log.d("DotElementFlow", "click input chip event: $click")
                }
                // The chip emits its word. The same string is sent and tracked.
                val text = click
                pageActionDispatcher.sendAction(DotsPageActivityAction.InputBarBubbleWordClickedAction(text))
                // 输入气泡点击打点
                val trackHelper = dotsContext.trackHelper
                trackHelper.trackBubbleClick(text)
                dotsContext.trackHelper.trackBubbleWordClick(text)
                inputBarElement.tryFocusEditTextAndShowKeyboard()
            }
        }
        pageActionDispatcher.registerConsumerWithLifecycle(
            context as LifecycleOwner,
            DotsPageActivityAction.ClearInputBarBubbleWordsAction::class.java
        ) {
            inputBarBubbleElement.onRefresh()
        }
    }

    private fun initSelectionBottomBar(context: Context) {
        // rootView is cast to ViewGroup, so the inflated root must be a ViewGroup or this throws.
        val rootContainer = rootView as ViewGroup
        val inputBarContainer = rootView.findViewById<FrameLayout>(R.id.inputBarContainer)
        val inputPlusPanelContainer = rootView.findViewById<FrameLayout>(R.id.inputPlusPanelContainer)

        // 创建并添加 selection_bottom_bar
        val bottomBar = LayoutInflater.from(context).inflate(R.layout.dots_agent_page_selection_bottom_bar, rootContainer, false)
        // Inflated against the root for its layout params but attached by hand; it starts hidden
        // and is added as the root's last child.
        bottomBar.visibility = View.GONE
        rootContainer.addView(bottomBar)
        selectionBottomBar = bottomBar

        // 应用选择栏导航栏填充（基准 paddingBottom + 导航栏高度）
        applySelectionBarInset()

        selectionActionButton = bottomBar.findViewById(R.id.btn_selection_action)
        selectionActionIcon = bottomBar.findViewById(R.id.iv_selection_action_icon)
        selectionActionLabel = bottomBar.findViewById(R.id.tv_selection_action_label)

        // 初始化时应用一次背景色
        applySelectionBarBackground()

        // Injected locally; selectionMode's flows supply both the values read at click time and
        // the streams collected below.
        val pageEnvironment: NordaDorPageEnvironment by inject()
        val selectionMode = pageEnvironment.selectionMode

        // 更新图标/文字
        updateSelectionBarIcon(selectionMode.operationFlow.value)

        // Clicks are throttled and the subscription is bound to getAutoDispose(). Values are read
        // at click time, e.g. selected ids [r1, r2] are tracked as "r1,r2"; an operation other
        // than SHARE or DELETE is only tracked.
        selectionActionButton?.throttleClicks()?.subscribeWithCrash(getAutoDispose()) {
            val operation = selectionMode.operationFlow.value
            val roundIds = selectionMode.selectedRoundIdsFlow.value
            dotsContext.trackHelper.trackSelectionActionClick(roundIds.joinToString(","), operation.toTrackType())
            when (operation) {
                DotsSelectionOperation.SHARE -> {
                    handleShareActionClick(selectionMode)
                }
                DotsSelectionOperation.DELETE -> {
                    handleDeleteActionClick(selectionMode)
                }
                else -> Unit
            }
        }

        // 多选状态切换时在输入区域与选择底部栏之间切换显示
        coroutineScope.launch {
            // While selection is active the bottom bar shows and the input bar, plus panel and
            // safety tip bar are hidden; leaving selection swaps them back.
            selectionMode.selectionActiveFlow.collect { isSelectionActive ->
                selectionBottomBar?.isVisible = isSelectionActive
                inputBarContainer.isVisible = !isSelectionActive
                inputPlusPanelContainer.isVisible = !isSelectionActive
                safetyTipBar?.isVisible = !isSelectionActive
            }
        }

        // 有选中项时按钮可用
        coroutineScope.launch {
            // An empty selection disables the button, so the handlers are not reached through it
            // while nothing is selected.
            selectionMode.selectedRoundIdsFlow.collect { selectedIds ->
                selectionActionButton?.isEnabled = selectedIds.isNotEmpty()
            }
        }

        // 操作类型变化时更新图标/文字
        coroutineScope.launch {
            // The updateSelectionBarIcon call above sets the icon before this collector's first
            // emission.
            selectionMode.operationFlow.collect { operation ->
                updateSelectionBarIcon(operation)
            }
        }
    }

    /**
     * Any other operation leaves the icon and label that were set before.
     */
    private fun updateSelectionBarIcon(operation: DotsSelectionOperation) {
        when (operation) {
            DotsSelectionOperation.SHARE -> {
                selectionActionIcon?.setImageResource(R.drawable.dots_agent_page_share_ic_btn)
                selectionActionLabel?.setText(R.string.xhs_dots_share)
            }
            DotsSelectionOperation.DELETE -> {
                selectionActionIcon?.setImageResource(R.drawable.dots_agent_page_delete_ic_btn)
                selectionActionLabel?.setText(R.string.dots_agent_page_delete_btn_text)
            }
            else -> Unit
        }
    }

    /** 应用选择底部栏背景色 */
    private fun applySelectionBarBackground() {
        // Needs a context; the colour is looked up again on each call, including each resume.
        val context = context ?: return
        selectionBottomBar?.setBackgroundColor(
            ContextCompat.getColor(context, R.color.dots_input_selection_bar_bg)
        )
    }

    /** 应用选择栏底部填充：基准 paddingBottom + 导航栏高度 */
    private fun applySelectionBarInset() {
        // Same base-plus-inset scheme as the safety tip bar: the bar's XML paddingBottom is cached
        // once, then the navigation-bar inset is added to it.
        val bar = selectionBottomBar ?: return
        if (selectionBarBasePadding < 0) {
            selectionBarBasePadding = bar.paddingBottom
        }
        val navBarHeight = getNavigationBarInset()
        val targetPadding = selectionBarBasePadding + navBarHeight
        if (bar.paddingBottom != targetPadding) {
            bar.setPadding(bar.paddingLeft, bar.paddingTop, bar.paddingRight, targetPadding)
        }
    }

    /**
     * -1 until the selection bar's XML paddingBottom is first cached.
     */
    private var selectionBarBasePadding = -1

    /** 选择批量分享操作 */
    private fun handleShareActionClick(selectionMode: DotsSelectionMode) {
        // Sends the comma-joined selected ids to the share tracker, with a null traceId tracked as
        // an empty string, then opens the share panel through a page action that carries no ids.
        val selectedRoundIds = selectionMode.selectedRoundIdsFlow.value
        val shareRoundIds = selectedRoundIds.joinToString(",")
        val trackHelper = dotsContext.trackHelper
        UBATrackerUtils.shareButtonClick(
            trackHelper.pageStatus.value,
            trackHelper.traceId ?: "",
            trackHelper.requestId,
            trackHelper.sourceName,
            shareRoundIds
        )
        pageActionDispatcher.sendAction(DotsPageActivityAction.OpenSharePanelAction())
    }

    /**
     * 选择批量删除操作：超出数量上限时提示，否则弹出二次确认弹框
     */
    private fun handleDeleteActionClick(selectionMode: DotsSelectionMode) {
        // Checks run in order: an empty selection does nothing; more rounds than the configured
        // limit shows a toast naming the limit, e.g. 21 rounds against 20; rounds that yield no
        // group key do nothing.
        val selectedRounds = selectionMode.getSelectedRounds()
        if (selectedRounds.isEmpty()) return
        val maxSelectionCount = RebekaDotsConfigCenter.getDeleteMaxGroupCount()
        if (selectedRounds.size > maxSelectionCount) {
            XHSToast.showText(
                context.getString(R.string.dots_agent_page_delete_selection_limit_toast, maxSelectionCount)
            )
            return
        }
        // The map's keys become the server request, and its values are the local messages removed
        // once the server answers.
        val replyToGroups = groupRoundIdsByReplyTo(selectedRounds)
        val replyTos = replyToGroups.keys.toList()
        if (replyTos.isEmpty()) return

        // Both id strings are computed once and reused by every tracking call for this dialog.
        val selectedRoundIds = selectedRounds.joinToString(",") { it.roundId }
        // 收集所有要删除的消息 id，用逗号分隔
        val allAiMessageIds = selectedRounds.flatMap { it.aiMessages.map { msg -> msg.id } }.joinToString(",")
        dotsContext.trackHelper.trackDeleteClick(selectedRoundIds)
        // Dismissing the old dialog runs its dismiss listener while it is still currentDialog,
        // which clears the field before the new dialog is stored.
        currentDialog?.dismiss()
        val deleteDialog = DotsCommonDialog(
            context,
            DotsCommonDialog.Config(
                title = context.getString(R.string.dots_agent_page_delete_confirm_title),
                message = context.getString(R.string.dots_agent_page_delete_confirm_message),
                cancelText = context.getString(R.string.dots_agent_page_delete_confirm_cancel),
                confirmText = context.getString(R.string.dots_agent_page_delete_confirm_confirm),
                onCancelClick = {
                    dotsContext.trackHelper.trackDeleteDialogClick(
                        DotsDeleteDialogClickArea.CANCEL,
                        selectedRoundIds,
                        allAiMessageIds
                    )
                },
                onConfirmClick = {
                    dotsContext.trackHelper.trackDeleteDialogClick(
                        DotsDeleteDialogClickArea.CONFIRM,
                        selectedRoundIds,
                        allAiMessageIds
                    )
                    deleteSelectedMessages(selectionMode, replyTos, replyToGroups)
                }
            )
        )
        deleteDialog.setOnDismissListener {
            // Identity check: a dialog dismissed after it was replaced must not clear the newer
            // dialog's reference.
            if (currentDialog === deleteDialog) {
                currentDialog = null
            }
        }
        deleteDialog.show()
        dotsContext.trackHelper.trackDeleteDialogShow(selectedRoundIds, allAiMessageIds)
        // Stored after show so onDestroy or the next delete click can dismiss it.
        currentDialog = deleteDialog
    }

    /** 按轮次的 replyTo 分组选中消息；无 replyTo 时使用该轮用户消息 id 作为组 key */
    private fun groupRoundIdsByReplyTo(rounds: List<DotsConversationRound>): Map<String, Set<String>> {
        // Example: round A's AI messages reply to u1 twice, so A's allMessageIds go under u1;
        // round B has no non-empty replyTo, so its user message id u2 is the key. A round replying
        // to two ids is added under both, rounds sharing a key merge into one ordered set, and a
        // round with neither id adds nothing.
        val groups = mutableMapOf<String, MutableSet<String>>()
        rounds.forEach { round ->
            val replyTos = round.aiMessages.filterIsInstance<DotsAIMessage>()
                .map { it.replyTo }
                .filter { it.isNotEmpty() }
                .distinct()
            val groupKeys = replyTos.ifEmpty {
                round.userMessages.map { it.id }.filter { it.isNotEmpty() }.distinct()
            }
            groupKeys.forEach { groupKey ->
                groups.getOrPut(groupKey) { linkedSetOf() }.addAll(round.allMessageIds)
            }
        }
        return groups
    }

    /** 执行选择批量删除：请求后端，按返回结果删除本地消息并退出多选 */
    private fun deleteSelectedMessages(
        selectionMode: DotsSelectionMode,
        replyTos: List<String>,
        messageIdsByReplyTo: Map<String, Set<String>>
    ) {
        (context as? LifecycleOwner)?.lifecycleScope?.launch {
            // Nothing runs if context is not a LifecycleOwner. Cancellation is rethrown so it ends
            // the coroutine instead of showing the failure toast; any other error is logged and
            // toasted and ends the launch with nothing removed locally.
            val response = try {
                requestDeleteMessages(replyTos)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                log.error("NordaDorInputElement", "delete selected rounds failed, replyTos=${replyTos}", e)
                XHSToast.show(R.string.dots_agent_page_delete_failed_toast)
                return@launch
            }
            log.d("NordaDorInputElement", "delete selected rounds success, deletedCount=${response.deletedCount}, replyTos=${response.replyTos}")
            // An empty replyTos in the response falls back to the requested list; e.g. requested
            // [u1, u2] with response [u1] removes only u1's group.
            val replyTosToDelete = response.replyTos.ifEmpty { replyTos }.toSet()
            val messageIdsToDelete = replyTosToDelete
                .flatMap { replyTo -> messageIdsByReplyTo[replyTo] ?: emptySet() }
                .toSet()
            // 联动删除选中消息之后的推荐词消息
            val suggestMessageIds = findSuggestMessageIds(messageIdsToDelete)
            // 联动删除选中消息之前的时间戳消息
            val timestampMessageIds = findTimestampMessageIds(messageIdsToDelete)
            // Both neighbour lookups above read the message list before removeMessages runs,
            // because they find suggestion and timestamp messages by their position next to the
            // selected ones.
            val allMessageIdsToDelete = messageIdsToDelete + suggestMessageIds + timestampMessageIds
            dotsContext.messageManager.removeMessages { message ->
                message.id in allMessageIdsToDelete
            }
            pageActionDispatcher.sendAction(DotsPageActivityAction.RefillMainChatAfterDeleteAction())
            selectionMode.exitSelection()
            XHSToast.show(R.string.dots_agent_page_delete_success_toast)
        }
    }

    /**
     * 查找紧随选中 AI 消息之后的推荐词消息（AI_SUGGEST）。
     *
     * 若选中的非推荐词 AI 消息的后一条为 AI_SUGGEST，则一并纳入删除。
     */
    private fun findSuggestMessageIds(selectedMessageIds: Set<String>): Set<String> {
        // Example: in [timestamp, user, ai, suggest] with the ai message selected, the suggest id
        // is returned. A selected suggest message does not pull in the message after it, and a
        // selected last message has no neighbour.
        if (selectedMessageIds.isEmpty()) return emptySet()
        val messages = dotsContext.messageManager.getMessages()
        return messages.asSequence()
            .withIndex()
            .mapNotNull { (index, message) ->
                val aiMessage = message as? DotsAIMessage
                val shouldDelete = message.id in selectedMessageIds &&
                        aiMessage != null &&
                        aiMessage.messageType != DotsMessageType.AI_SUGGEST.type
                if (shouldDelete) {
                    (messages.getOrNull(index + 1) as? DotsAIMessage)
                        ?.takeIf { it.messageType == DotsMessageType.AI_SUGGEST.type }
                        ?.id
                } else {
                    null
                }
            }
            .toSet()
    }

    /**
     * 查找选中消息前一条的时间戳消息。
     *
     * 若选中消息的前一条为 DotsTimestampMessage，则一并纳入删除。
     */
    private fun findTimestampMessageIds(selectedMessageIds: Set<String>): Set<String> {
        // Any selected message, user or AI, pulls in an immediately preceding
        // DotsTimestampMessage; the first message has none, since getOrNull(-1) is null.
        if (selectedMessageIds.isEmpty()) return emptySet()
        val messages = dotsContext.messageManager.getMessages()
        return messages.asSequence()
            .withIndex()
            .mapNotNull { (index, message) ->
                if (message.id in selectedMessageIds) {
                    messages.getOrNull(index - 1)?.let { prev -> prev as? DotsTimestampMessage }?.id
                } else {
                    null
                }
            }
            .toSet()
    }

    /** 请求服务端删除 replyTo 对应的消息 */
    private suspend fun requestDeleteMessages(replyTos: List<String>): DotsDeleteMessagesResponse {
        // Bridges the repository's Rx call into a suspend function: success resumes with the
        // response, error resumes with the exception, and both are skipped once the continuation
        // is no longer active. Cancelling the coroutine disposes the subscription.
        return suspendCancellableCoroutine { continuation ->
            val disposable = DotsRepository.deleteMessages(
                dotsContext.sessionId,
                replyTos,
                dotsContext.entranceParams.conversationBiz
            ).subscribe(
                {
                    if (continuation.isActive) {
                        continuation.resume(it)
                    }
                },
                {
                    if (continuation.isActive) {
                        continuation.resumeWithException(it)
                    }
                }
            )
            continuation.invokeOnCancellation {
                disposable.dispose()
            }
        }
    }

    companion object

    /**
     * These functions expose private members and handlers to code outside the class; each returns
     * or calls the private one unchanged.
     */
    fun getSelectionActionButtonOf(): View? = selectionActionButton

    fun updateSelectionBarIconOf(operation: DotsSelectionOperation) = updateSelectionBarIcon(operation)

    fun getSafetyTipBarOf(): View? = safetyTipBar

    fun getSelectionBottomBarOf(): View? = selectionBottomBar

    fun getDotsContextOf(): ChatAgentContext = dotsContext

    fun shareSelectedMessagesOf(selectionMode: DotsSelectionMode) = handleShareActionClick(selectionMode)

    fun handleDeleteActionClickOf(selectionMode: DotsSelectionMode) = handleDeleteActionClick(selectionMode)
}
