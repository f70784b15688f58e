/*
 * Drives long-press text selection for AI answer bubbles on top of a TextSelectionLayout. It
 * colors the selection and its menu from the current skin, keeps the layout's scrolling and
 * visible area tied to an optional RecyclerView, and clears the selection when a touch lands
 * outside it. A press on a single character sends a short fragment around it to the data source to
 * look up a word, then selects that word or falls back to the one character. syncEnabled
 * recomputes enablement from the answering and selection-mode callbacks, the experiment switch and
 * isPendingSelection, and selectText, onAnswerStarted, onAnswerEnded and the INACTIVE status
 * change all update it. The coroutine scope and skin listener are released when the lifecycle
 * owner is destroyed.
 */
package com.lorvodex.dots.component.message.ai.text_selection

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.chat_agent.message.ChatAgentMessageManager
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.component.R
import com.lorvodex.dots.component.track.DotsLongPressPanelEdition
import com.lorvodex.dots.component.track.DotsLongPressPrintStatus
import com.lorvodex.dots.component.track.IDotsMessageTrackHelper
import com.lorvodex.dots.component.track.MessageTrackInfo
import com.lorvodex.dots.component.util.findAllIndices
import com.lorvodex.dots.entities.selection.DotsLongPressSelectionConfig
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.track.DotsBubbleType
import com.lorvodex.dots.util.dotsLogger
import com.lorvodex.redview.textview.selection.LongPressInterceptor
import com.lorvodex.redview.textview.selection.MenuItem
import com.lorvodex.redview.textview.selection.ParentScrollBridge
import com.lorvodex.redview.textview.selection.Status
import com.lorvodex.redview.textview.selection.TextSelectionLayout
import com.lorvodex.redview.textview.selection.TextSelectionListener
import com.lorvodex.redview.textview.selection.TextSelectionMenuStyle
import com.lorvodex.xhstheme.SkinManager
import com.lorvodex.xhstheme.utils.SkinResourcesUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.CancellationException

/**
 * isAnswering and isSelectionMode are called each time enablement, print status or the log line is
 * computed, so they are never cached. customizeMenu is rebuilt into the menu on every refreshMenu
 * call.
 */
class DotsAIAnswerTextSelectionHelper(
    private val textSelectionLayout: TextSelectionLayout,
    private val recyclerView: RecyclerView?,
    lifecycleOwner: LifecycleOwner,
    private val messageManager: ChatAgentMessageManager,
    private val tracker: IDotsMessageTrackHelper,
    private val customizeMenu: (Context, DotsAIMessage?) -> List<MenuItem>,
    private val isAnswering: () -> Boolean,
    private val isSelectionMode: () -> Boolean = { false },
) : SkinManager.OnSkinChangeListener {

    // Stays null until setMessage is called; until then tracking is skipped and customizeMenu
    // receives null.
    private var message: DotsAIMessage? = null
    // Set by selectText and onAnswerStarted, cleared by onAnswerEnded and when the selection turns
    // INACTIVE. Under the experiment switch it is the only way the layout becomes enabled.
    private var isPendingSelection = false
    private val messageId: String? get() = message?.id
    // Looks the id up in the manager's latest snapshot rather than using the stored message, so
    // the current bubble type is reported. It falls back to SHORT when there is no message, no
    // match, or a match that is not a DotsAIMessage.
    private val bubbleType: DotsBubbleType
        get() = messageId?.let {
            messageManager.getSnapshot().findById(it) as? DotsAIMessage
        }?.bubbleType ?: DotsBubbleType.SHORT

    // Loaded once on first use and kept for the helper's lifetime; the init block reads it, so it
    // is loaded during construction.
    private val longPressSelectionConfig: DotsLongPressSelectionConfig by lazy {
        DotsModuleCenter.instance.configModule.getLongPressSelectionConfig()
    }

    // Evaluated at each tracking call, so it reflects the answering state at the moment the text
    // was selected.
    private val printStatus: DotsLongPressPrintStatus
        get() = if (!isAnswering()) {
            DotsLongPressPrintStatus.FINISH_PRINT
        } else {
            DotsLongPressPrintStatus.PRINTING
        }

    // Main.immediate lets word lookups run on the main thread, where the selection views can be
    // touched. SupervisorJob keeps one failed lookup from cancelling the others. The scope is
    // cancelled in onDestroy.
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * 注册 RecyclerView 联动 / 选区监听 / 皮肤监听。
     */
    init {
        // Applied before anything else so the first selection already uses the skin colors;
        // onSkinChange applies them again.
        applySelectionColors()

        // 初始化嵌套滚动桥
        recyclerView?.let { rv ->
            val bridge = object : ParentScrollBridge() {
                // When the layout asks its host to scroll, the list is scrolled vertically by the
                // same delta.
                override fun onHostScroll(delta: Int) {
                    rv.scrollBy(0, delta)
                }
            }
            textSelectionLayout.setParentScrollBridge(bridge)

            // Dragging or settling reports a change to the bridge, and idle reports the end. Each
            // scroll step reports a start and recomputes the visible area, so the layout's bounds
            // follow the list.
            rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    when (newState) {
                        RecyclerView.SCROLL_STATE_DRAGGING,
                        RecyclerView.SCROLL_STATE_SETTLING -> bridge.notifyScrollChanged()

                        RecyclerView.SCROLL_STATE_IDLE -> bridge.notifyScrollEnd()
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    bridge.notifyScrollStart()
                    updateVisibleArea()
                }
            })
            // 列表按下时，按命中判断清空选区
            rv.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
                // Only ACTION_DOWN is examined, and false is always returned, so the list keeps
                // handling the gesture; at most a clear is scheduled.
                override fun onInterceptTouchEvent(
                    view: RecyclerView,
                    event: MotionEvent
                ): Boolean {
                    if (event.actionMasked != MotionEvent.ACTION_DOWN) return false
                    // 当前无选区，直接让 RecyclerView 正常处理
                    if (textSelectionLayout.getSelectionStatus() == Status.INACTIVE) return false
                    // The hit test takes coordinates relative to the activity content view. When
                    // the context is not an Activity, or either view is detached, nothing is
                    // cleared.
                    val rootView = (textSelectionLayout.context as? Activity)
                        ?.findViewById<View>(android.R.id.content) ?: return false
                    if (!view.isAttachedToWindow || !rootView.isAttachedToWindow) return false
                    // 把 DOWN 事件的 (x, y) 从 RecyclerView 坐标系转到 rootView 坐标系
                    val rvLoc = IntArray(2)
                    val rootLoc = IntArray(2)
                    view.getLocationInWindow(rvLoc)
                    rootView.getLocationInWindow(rootLoc)
                    // For example, with the list at window y 300, the root at y 100 and event.y
                    // 50, y becomes 50 + 200 = 250 in root coordinates.
                    val x = event.x + (rvLoc[0] - rootLoc[0])
                    val y = event.y + (rvLoc[1] - rootLoc[1])
                    // 命中判断成立时异步清空选区
                    if (textSelectionLayout.isOutsideHostAndMenu(x, y)) {
                        // The clear is posted, so the current touch dispatch finishes before the
                        // selection is updated.
                        scheduleClearSelection()
                    }
                    return false
                }

                override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
                override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
            })
        }

        // The menu is built before any message is set, so customizeMenu first receives null.
        refreshMenu()
        textSelectionLayout.setListener(object : TextSelectionListener {
            override fun onTextSelected(selectedText: String, layout: TextSelectionLayout) {
                // 选中文字后上报埋点
                val id = messageId ?: return
                if (id.isEmpty()) return
                val trackInfo = trackInfo ?: return
                // With the experiment on, a print event is reported; otherwise a panel event with
                // edition V1. Both carry the bubble type and print status at selection time.
                if (DotsModuleCenter.instance.configModule.isSelectionExperiment()) {
                    tracker.trackLongPressPrint(
                        extraTrackInfo = trackInfo,
                        bubbleType = bubbleType,
                        printStatus = printStatus,
                    )
                } else {
                    tracker.trackLongPressPanel(
                        extraTrackInfo = trackInfo,
                        bubbleType = bubbleType,
                        panelEdition = DotsLongPressPanelEdition.V1,
                        printStatus = printStatus,
                    )
                }
            }

            override fun onSelectionStatusChanged(status: Status, layout: TextSelectionLayout) {
                when (status) {
                    // Entering SELECTING recomputes the visible area, so handles and the menu
                    // respect the current list bounds.
                    Status.SELECTING -> updateVisibleArea()
                    Status.INACTIVE -> {
                        // Under the experiment switch, this disables the layout until the next
                        // selectText or onAnswerStarted. The disable also schedules a clear.
                        isPendingSelection = false
                        syncEnabled()
                    }
                    else -> {}
                }
            }
        })

        // Both timeouts come from the config; the interceptor runs on long press and can take over
        // the selection.
        textSelectionLayout.setLongPressTimeout(longPressSelectionConfig.longPressTimeout)
        textSelectionLayout.setLongPressInterceptor(longPressSelectionConfig.preLongPressTimeout, buildLongPressInterceptor())

        SkinManager.getInstance(textSelectionLayout.context).addSkinChangeListener(this)
        // On destroy, pending word lookups are cancelled and the listener is removed, so skin
        // changes no longer reach this helper.
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                scope.cancel()
                SkinManager.getInstance(textSelectionLayout.context)
                    .removeSkinChangeListener(this@DotsAIAnswerTextSelectionHelper)
            }
        })

        // Initial state: under the experiment switch isPendingSelection is still false, so the
        // layout starts disabled.
        syncEnabled()
    }

    /**
     * 注入当前要展示的消息。
     *
     * 仅在消息切换时刷新菜单。
     */
    fun setMessage(message: DotsAIMessage) {
        // Only ids are compared, so passing an updated copy of the same message replaces the
        // stored one without rebuilding the menu.
        val shouldRefresh = this.message?.id != message.id
        this.message = message

        if (shouldRefresh) {
            refreshMenu()
        }
    }

    // Selects [start, end) programmatically. The pending flag is set before syncEnabled, so under
    // the experiment switch the layout becomes enabled. If it stays disabled (selection mode, or
    // answering with the experiment off), nothing is selected.
    fun selectText(
        textView: TextView,
        start: Int,
        end: Int,
    ) {
        isPendingSelection = true
        refreshMenu()
        syncEnabled()
        if (!textSelectionLayout.isEnabled) return
        // Length is end - start. For example, start 4 and end 5 give 1, which goes through the
        // word lookup without posting. Start 4 and end 9 give 5, which is selected directly on the
        // next line.
        if (selectTextWithLongPressStrategy(textView, start, end - start, false)) return
        textSelectionLayout.selectText(textView, start, end, false)
    }

    /**
     * 根据长按策略调整起始偏移并执行选区。
     */
    private fun selectTextWithLongPressStrategy(
        textView: TextView,
        charOffset: Int,
        length: Int,
        usePost: Boolean,
    ): Boolean {
        // Returning true means a lookup was launched and the caller must not select; false leaves
        // the selection to the caller. The result arrives later, asynchronously.
        val config = longPressSelectionConfig
        val extendCount = config.selectedCharExtendCount
        val fetchTimeoutMs = config.longPressInterfaceTimeout
        // 仅单字符点按应用策略
        if (length > 1) return false
        val text = textView.text ?: return false
        // An out-of-range offset returns false, leaving the caller's own selection to run.
        if (charOffset < 0 || charOffset >= text.length) return false

        // 提取以 charOffset 为中心、前后各 extendCount 个字符的片段
        val fragStart = maxOf(0, charOffset - extendCount)
        // The end bound is exclusive, so one is added to keep extendCount characters after the
        // pressed one as well. With extendCount 5, charOffset 10 and 100 characters, the fragment
        // is [5, 16) and offsetInFragment is 5. With charOffset 2 it is [0, 8) and
        // offsetInFragment is 2.
        val fragEnd = minOf(text.length, charOffset + extendCount + 1)
        val fragment = text.subSequence(fragStart, fragEnd).toString()
        val offsetInFragment = charOffset - fragStart

        // true is returned at once, while the lookup and the final selectText run later on the
        // main scope.
        scope.launch {
            val selectedWord = fetchLongPressWord(fragment, offsetInFragment, fetchTimeoutMs)
            if (!selectedWord.isNullOrEmpty()) {
                // The word may occur several times in the fragment, so only an occurrence covering
                // the pressed offset is used. For example, fragment "abcab", word "ab" and offset
                // 4 give indices 0 and 3; 3 ≤ 4 < 5 picks 3, which is then shifted by fragStart.
                var searchIndex = fragment.findAllIndices(selectedWord).find { wordIndex ->
                    // 判断长按 offset 是否落在词语内
                    val wordEnd = wordIndex + selectedWord.length
                    wordIndex <= offsetInFragment && offsetInFragment < wordEnd
                }
                if (searchIndex != null) {
                    val startInText = searchIndex + fragStart
                    val endInText = startInText + selectedWord.length
                    textSelectionLayout.selectText(textView, startInText, endInText, usePost)
                    return@launch
                }
            }
            // Reached on timeout, error, an empty result, or a word that does not cover the
            // pressed character; then only that one character is selected.
            textSelectionLayout.selectText(textView, charOffset, charOffset + 1, usePost)
        }
        return true
    }

    // With the experiment on, the layout is enabled whenever it is not in selection mode and a
    // selection is pending, even while answering. With it off, any ongoing answer disables it.
    // Disabling also schedules a clear, so no stale selection remains.
    private fun syncEnabled() {
        val isEnabled = if (DotsModuleCenter.instance.configModule.isSelectionExperiment()) {
            !isSelectionMode() && isPendingSelection
        } else {
            !isSelectionMode() && !isAnswering()
        }
        textSelectionLayout.isEnabled = isEnabled
        if (!isEnabled) scheduleClearSelection()
        dotsLogger.d("DotsAIAnswerTextSelectionHelper", "syncEnabled: answering=${isAnswering()} selectionMode=${isSelectionMode()} msgId=$messageId → isEnabled=$isEnabled")
    }

    /**
     * 对一个 [drawable] 进行按 [color] 着色。
     *
     * @param drawable 要着色的图标。
     * @param color 要应用于图标的颜色；为 null 时不做处理。
     * @return 着色后的 [Drawable]，若 [color] 为 null 则返回原 [drawable]。
     */
    private fun tintIcon(drawable: Drawable, @ColorInt color: Int?): Drawable {
        // mutate() comes before setTint so the tint does not spread to other drawables that share
        // the same constant state.
        if (color == null) return drawable
        return drawable.mutate().apply { setTint(color) }
    }

    // Margins are the gaps between the root's edges and the list. For example, a root at window y
    // 0 with height 2000 and a list at y 200 with height 1500 give top 200 and bottom 2000 − 1700
    // = 300. Negative gaps, from a list overhanging the root, are clamped to 0.
    private fun updateVisibleArea() {
        recyclerView ?: return
        val rootView = (textSelectionLayout.context as? Activity)?.findViewById<View>(android.R.id.content) ?: return
        if (!recyclerView.isAttachedToWindow || !rootView.isAttachedToWindow) return
        val rootLoc = IntArray(2).also { rootView.getLocationInWindow(it) }
        val rvLoc = IntArray(2).also { recyclerView.getLocationInWindow(it) }
        val rvTop = rvLoc[1] - rootLoc[1]
        val rvBottom = rvTop + recyclerView.height
        val topMargin = rvTop.coerceAtLeast(0).toFloat()
        val bottomMargin = (rootView.height - rvBottom).coerceAtLeast(0).toFloat()
        textSelectionLayout.setVisibleAreaMarginTopByRootView(topMargin)
        textSelectionLayout.setVisibleAreaMarginBottomByRootView(bottomMargin)
    }

    // The current selection is updated first, then colors and menu are rebuilt so they pick up the
    // new skin's resources.
    override fun onSkinChange(skinManager: SkinManager?, index: Int, themeType: Int) {
        textSelectionLayout.updateSelection()
        applySelectionColors()
        refreshMenu()
    }

    /** 将长按选区的颜色（选区背景、游标、放大镜）应用到 [textSelectionLayout]。 */
    private fun applySelectionColors() {
        textSelectionLayout.setSelectionBgColor(SkinResourcesUtils.getSkinColor(R.color.dots_page_dot_agent_text_selection_mask))
        textSelectionLayout.setCursorColor(SkinResourcesUtils.getSkinColor(R.color.dots_page_dot_agent_text_selection_cursor))
        textSelectionLayout.setMagnifierColor(SkinResourcesUtils.getSkinColor(R.color.dots_page_dot_agent_text_selection_magnifier))
    }

    /**
     * 重新构建选区菜单，并应用到 [textSelectionLayout]。
     *
     * 当实验开关开启时，使用 experiment 系列配色与菜单样式；
     * 关闭时文字为白色、图标不着色，菜单样式为默认。
     */
    private fun refreshMenu() {
        // Called from init, on message change, from selectText and on skin change. With the
        // experiment off, text is white, icons are left untinted (iconColor null) and the style is
        // reset to default.
        val context = textSelectionLayout.context
        val experimentEnabled = DotsModuleCenter.instance.configModule.isSelectionExperiment()
        val textColor = if (experimentEnabled) SkinResourcesUtils.getSkinColor(R.color.dots_page_dots_agent_text_selection_menu_experiment_text) else Color.WHITE
        val iconColor = if (experimentEnabled) SkinResourcesUtils.getSkinColor(R.color.dots_page_dots_agent_text_selection_menu_experiment_icon) else null
        // Items are wrapped rather than changed, so customizeMenu's own items keep their
        // appearance.
        val customized = customizeMenu(context, message).map {
            withSelectionMenuStyle(it, textColor, iconColor)
        }

        if (experimentEnabled) {
            textSelectionLayout.setMenuStyle(TextSelectionMenuStyle(
                backgroundColor = SkinResourcesUtils.getSkinColor(R.color.dots_page_dots_agent_text_selection_menu_experiment_bg),
                shadowColor = SkinResourcesUtils.getSkinColor(R.color.dots_page_dots_agent_text_selection_menu_experiment_shadow),
                shadowBlur = 36,
                itemWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52f, Resources.getSystem().displayMetrics).toInt(),
                itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, Resources.getSystem().displayMetrics).toInt(),
            ))
        } else {
            textSelectionLayout.setMenuStyle(null)
        }
        // 更新选区菜单项
        textSelectionLayout.setMenus2(customized)
    }

    // Position is looked up in the manager's message list. When the id is missing, indexOfFirst
    // gives -1, getOrNull yields null, replyTo becomes "" and index is clamped to 0; the info is
    // still returned.
    private val trackInfo: MessageTrackInfo?
        get() {
            val id = messageId?.takeIf { it.isNotEmpty() } ?: return null
            val messages = messageManager.getMessages()
            val index = messages.indexOfFirst { it.id == id }
            val aiMessage = messages.getOrNull(index) as? DotsAIMessage
            return MessageTrackInfo(
                messageId = aiMessage?.replyTo ?: "",
                answerMessageId = id,
                index = index.coerceAtLeast(0),
                generationMode = aiMessage?.unreportedScene,
            )
        }

    /**
     * 当答案开始回答时进行的相关处理。
     */
    fun onAnswerStarted() {
        // Under the experiment switch this enables selection while the answer is still being
        // produced.
        isPendingSelection = true
        syncEnabled()
    }

    /**
     * 当答案结束回答时进行的相关处理。
     */
    fun onAnswerEnded() {
        // Exactly one clear gets posted either way: syncEnabled posts it when the layout ends up
        // disabled, and the check below posts it when the layout stays enabled.
        isPendingSelection = false
        syncEnabled()
        // 选区仍可用时清空选区
        if (textSelectionLayout.isEnabled) {
            scheduleClearSelection()
        }
    }

    /**
     * 页面停止时收起菜单并清空选区。
     */
    fun onStop() {
        // Unlike scheduleClearSelection, the menu is hidden and the selection updated
        // synchronously.
        textSelectionLayout.dismissMenu()
        textSelectionLayout.updateSelection()
    }

    /**
     * 触发异步清空选区。
     * 通过异步调用 [TextSelectionLayout.updateSelection] 来清空当前选区。
     */
    fun scheduleClearSelection() {
        // Runs after the current event handling; each call queues its own update.
        textSelectionLayout.post {
            textSelectionLayout.updateSelection()
        }
    }

    /**
     * 为给定的 [MenuItem] 附加统一的动作栏样式：
     * - [MenuItem.getIcon] 着色并返回 [Drawable]；
     * - [MenuItem.getText] 着色并返回 [CharSequence]；
     * - [MenuItem.performAction] 透传执行。
     *
     * @param item 原始菜单项。
     * @param textColor 文字颜色。
     * @param iconColor 图标颜色；为 null 时不着色。
     */
    private fun withSelectionMenuStyle(
        item: MenuItem,
        @ColorInt textColor: Int,
        @ColorInt iconColor: Int?,
    ): MenuItem {
        // The getters run on every access, so the tint and color span are applied again each time
        // the menu reads them.
        return object : MenuItem {
            override val icon: Drawable
                get() = tintIcon(item.icon, iconColor)

            override val text: CharSequence
                get() = SpannableStringBuilder(item.text).apply {
                    // The span covers the copied text's full length, so textColor overrides any
                    // color on the item's text.
                    setSpan(ForegroundColorSpan(textColor), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

            override fun performAction(selectedText: String, actionId: Int): Boolean {
                // Forwarded unchanged, including the return value.
                return item.performAction(selectedText, actionId)
            }
        }
    }

    /**
     * 构建并返回 Agent 专用的 [LongPressInterceptor] 实例。
     *
     * 拦截器在长按时根据 [DotsLongPressSelectionConfig.selectedCharExtendCount]
     * 截取长按字符前后的片段，查询词语后完成选取。
     */
    private fun buildLongPressInterceptor(): LongPressInterceptor = LongPressInterceptor { textView, charOffset, length ->
        selectTextWithLongPressStrategy(textView, charOffset, length, true)
    }

    /**
     * 调用数据接口 [com.lorvodex.dots.api.DotsDataSourceModule.getLongPressData] 获取长按位置的词语（取返回列表中的第一个）。
     *
     * 该方法是挂起函数，需在协程上下文中调用。
     *
     * @param word 长按点附近的上下文文本片段。
     * @param index 长按位置的索引（基于 0）。
     * @param timeoutMillis 接口最大等待时间（毫秒）。
     * @return 成功获取并解析后返回词语字符串;发生异常、返回数据为空或超时时返回 null。
     */
    private suspend fun fetchLongPressWord(word: String, index: Int, timeoutMillis: Long): String? {
        // withTimeoutOrNull yields null when time runs out. CancellationException is rethrown so
        // cancellation is not logged as a failure. Other errors are logged and become null, and
        // only the first returned word is used.
        return withTimeoutOrNull(timeoutMillis) {
            try {
                DotsModuleCenter.instance.dataSourceModule.getLongPressData(word, index)?.words?.firstOrNull()?.word
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                dotsLogger.e("DotsAIAnswerTextSelectionHelper", "getLongPressData error", e)
                null
            }
        }
    }

    companion object
}
