/*
 * Lets the user select text across every selectable TextView inside this FrameLayout. A long
 * press, timed by posted runnables, or a call to selectText picks the first character; dragging
 * then moves whichever end is not the fixed anchor, and the result is painted as rectangles in
 * onDrawForeground. Touches reach the logic through onInterceptTouchEvent, onTouchEvent, or
 * handleTouchEvent for events given in root coordinates. findItemAt turns each point into a
 * character through the TextView's Layout, and extendSelection then updates the selection and
 * rebuildsits rectangles through updateSelectionRects. Status moves between INACTIVE, SELECTING
 * and SELECTED, and textViewInfos, selectionInfo and selectionRects are rebuilt whenever a new
 * selection starts. The cursors, magnifier and menu live in a separate components view placed in
 * the root content view's coordinates, so rootContentRect must be refreshed by updateRootRect
 * before they are positioned.
 */
package com.lorvodex.redview.textview.selection

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.text.Layout
import android.text.Spanned
import android.text.style.ImageSpan
import android.text.style.LeadingMarginSpan
import android.text.style.ReplacementSpan
import android.util.AttributeSet
import android.view.Choreographer
import android.view.Display
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewParent
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.diandian.textselection.core.R
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhstheme.utils.SkinResourcesUtils
import java.util.ArrayList
import java.util.LinkedHashMap
import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * Starts disabled: init calls setEnabled(false), and both touch handlers return false until a
 * caller enables the layout. As a TextSelectionHost it also takes events given in root coordinates
 * through handleTouchEvent.
 */
open class TextSelectionLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), TextSelectionHost {

    /**
     * Chooses between two ways of resolving positions. The compat path snaps to any
     * ReplacementSpan found at the touched offset and takes this view's root offset from window
     * locations. It also builds each TextViewInfo with null text bounds and no image spans.
     */
    private val isCompatMode: Boolean = true

    /**
     * When a gesture is cancelled in the middle of a drag, true leaves the selection in place as
     * SELECTED instead of clearing it through updateSelection.
     */
    private val keepSelectedOnCancel: Boolean = true

    companion object {
        private const val TAG = "TextSelectionLayout"

        /**
         * Minimum gap in milliseconds between hit tests in the auto-scroll frame loop. At 200 ms
         * findItemAt runs at most about five times a second while scrolling, but cursors and the
         * magnifier still move every frame.
         */
        private const val SELECT_INTERVAL: Long = 200
    }

    /**
     * Scratch rect shared by every getLocalVisibleRect call and by Layout.getLineBounds in
     * createTextInfo. Its contents are only meaningful right after the call that filled it.
     */
    private val visibleRect = Rect()

    /**
     * Buffer for getLocationOnScreen in isTouchOnCursor. It holds this view's screen x and y,
     * which are subtracted from raw screen coordinates.
     */
    private val locationOnScreen = IntArray(2)

    /**
     * Used only for its refresh rate. getRefreshRate falls back to 60 when this is null.
     */
    private val display: Display?

    // 判断是否为Tap的阈值
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Width that showMenu centres on the selection when working out the menu arrow's offset.
     */
    private val handleWidth = space14Dp

    /**
     * Fill for the selection rectangles. It starts with a colour from skin resources, and
     * setSelectionBgColor can replace it.
     */
    private val selectionPaint = Paint().apply {
        color = SkinResourcesUtils.getSkinColor(R.color.lib_text_selection_bg_color)
    }

    /**
     * Id of the ancestor that initRootContent looks up from rootView. The cursors, magnifier and
     * menu are positioned in its coordinate space, and its pixels are what the magnifier captures.
     * The rootViewId XML attribute can override the default.
     */
    @IdRes
    private var rootViewId: Int = android.R.id.content

    // 当前选择状态
    private var status = Status.INACTIVE


    /**
     * Delay after a down before longPressInterceptorRunnable runs. It stays 0 until
     * setLongPressInterceptor sets it.
     */
    private var interceptorTimeout = 0L

    /**
     * 长按拦截器
     */
    private var longPressInterceptor: LongPressInterceptor? = null

    /**
     * Runs interceptorTimeout after an armed down. The interceptor can remove the pending
     * longPressSelectRunnable so that no selection starts.
     */
    private val longPressInterceptorRunnable = Runnable {
        onLongPressInterceptor()
    }

    /**
     * 长按文本选择超时时间
     * */
    private var longPressTimeout = 800L

    // 当前手指是否按下，且准备文本选择状态
    private var isWaitingLongPress = false

    // 按压开始的时间戳
    private var pressStartTime: Long = 0L

    /**
     * Armed on a down. cancelPendingCallbacks removes it on up, on cancel and on a move past
     * touchSlop, so it only runs if the finger stays within touchSlop for longPressTimeout.
     */
    private val longPressSelectRunnable = Runnable {
        onLongPressSelect()
        isWaitingLongPress = false
        // 记录按压结束的时间戳
        pressStartTime = 0L
    }

    /**
     * 延迟选择文字
     * */
    private val doSelectTextRunnable = object : Runnable {
        // selectText fills these fields just before posting. A later call therefore overwrites the
        // arguments of any run that is still pending.
        lateinit var textView: TextView
        var start = 0
        var end = 0

        override fun run() {
            // cancelPendingCallbacks and every completed selectText path clear isWaitingLongPress.
            // This check drops a run whose press already ended or was already served.
            if (!isWaitingLongPress) return
            selectTextRange(textView, start, end, true)
            isWaitingLongPress = false
            pressStartTime = 0L
        }
    }

    /**
     * Set by a down away from the handles while SELECTED. It stays true until tapTimeout passes
     * (through clearLongPressFlagRunnable) or the finger moves past touchSlop. An up while it is
     * still true counts as a tap and clears the selection if the tap falls outside it.
     */
    private var isLongPressPending = false

    private val clearLongPressFlagRunnable = Runnable {
        isLongPressPending = false
    }

    // 当前手指是否按在文本上
    private var isTouchOnText = false


    /**
     * Local point of the last down that armed a long press. The long-press runnables hit-test here
     * rather than at touchPoint, and up or cancel resets it to (0, 0).
     */
    private val touchDownPoint = PointF()

    // 当前手指位置
    private val touchPoint = PointF()

    // 设置的可见区域顶部边距
    private var visibleAreaMarginTop = 0F

    // 设置的可见区域底部边距
    private var visibleAreaMarginBottom = 0F

    // 设置的自动滚屏区域顶部边距
    private var autoScrollAreaMarginTop = 0F

    // 设置的自动滚屏区域底部边距
    private var autoScrollAreaMarginBottom = 0F

    /**
     * When greater than 0, any line taller than this is drawn with only this height, aligned to
     * the line's bottom. 0 turns the clamp off; see isHeightOverSingleLine.
     */
    private var singleLineMaxDrawHeight = 0

    // 所有文本视图信息（相对当前视图的坐标）
    private val textViewInfos: MutableList<TextViewInfo> = mutableListOf()


    /**
     * Null means nothing is selected. extendSelection keeps start before end, and anchor is the
     * end that stays fixed while a handle or finger drags the other one.
     */
    private var selectionInfo: SelectionInfo? = null
    /**
     * Rectangles in this view's coordinates. onDrawForeground draws them and isInSelectionRect
     * hit-tests against them, and updateSelectionRects rebuilds them from the current start and
     * end.
     */
    private val selectionRects = mutableListOf<RectF>()


    // 经过的滚动父布局
    private val scrollParents = mutableListOf<View>()

    // 当前视图在RootContentView中的位置
    private val rootContentRect = RectF()

    /**
     * Assigned by initRootContent when a selection starts from INACTIVE. showMenu, showMagnifier,
     * captureScreenshot and the compat branch of updateRootRect depend on it having been set
     * first.
     */
    private lateinit var rootContentView: ViewGroup

    /**
     * Root's window position, captured once per selection start. updateRootRect subtracts it from
     * this view's current window position.
     */
    private lateinit var rootContentViewLocationInWindow: Point

    private var customComponentsView: TextSelectionComponentsView? = null

    /**
     * Resolved once, on first access. A custom view passed to setMenus2 only takes effect if
     * nothing, such as setCursorColor or setMenuStyle, has read componentsView before then.
     */
    private val _componentsView by lazy {
        customComponentsView ?: TextSelectionComponentsView(context)
    }

    val componentsView: TextSelectionComponentsView
        get() = _componentsView

    /**
     * showMenu returns early while this list is empty, so no menu ever appears unless setMenus2
     * has supplied items.
     */
    private val menuItems = mutableListOf<MenuItem>()

    private var listener: TextSelectionListener? = null

    // 延迟显示Menu
    private val showMenuRunnable = Runnable { showMenu() }

    // 父布局滚动接口
    private var parentScrollBridge: ParentScrollBridge? = null


    // region 自动滚屏
    private var autoScrollEnabled = true
    /**
     * Pixels scrolled per frame, with the sign giving the direction. 0 means no frame loop is
     * active: startAutoScroll and stopAutoScroll use it as their guard, and the frame callback
     * uses it as its stop signal.
     */
    private var autoScrollSpeed = 0
    /**
     * Time of the last hit test during a drag. The frame loop compares against it so it does not
     * re-hit-test more often than SELECT_INTERVAL.
     */
    private var lastSelectTime = 0L

    /**
     * Each frame scrolls the parent through the bridge and shifts the recorded finger and root
     * offsets to match. It extends the selection at most once per SELECT_INTERVAL, moves the
     * cursors and magnifier, then re-checks the edge zones and re-posts itself.
     */
    private val dragEdgeScrollFrameCallback = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            // stopAutoScroll zeroes the speed and removes the callback. This check ends a frame
            // that had already been dispatched.
            if (autoScrollSpeed == 0) return
            parentScrollBridge?.onHostScroll(autoScrollSpeed)
            // The content moved by the speed while the finger stayed still on screen. The touch
            // therefore lies that many pixels further along in this view, and this view sits that
            // many pixels the other way in the root.
            touchPoint.offset(0f, autoScrollSpeed.toFloat())
            rootContentRect.offset(0f, -autoScrollSpeed.toFloat())
            if (System.currentTimeMillis() - lastSelectTime > SELECT_INTERVAL) {
                lastSelectTime = System.currentTimeMillis()
                val item = findItemAt(touchPoint.x, touchPoint.y)
                if (item != null) {
                    extendSelection(item)
                }
            }
            updateCursors()
            showMagnifier(touchPoint.x, touchPoint.y)
            // May call stopAutoScroll when the finger has left the edge zone. The re-post below
            // then ends at the next frame's speed check.
            this@TextSelectionLayout.updateAutoScroll()
            Choreographer.getInstance().postFrameCallback(this)
        }
    }

    /**
     * Posted two seconds after scrolling starts and removed by stopAutoScroll. It doubles the
     * per-frame speed once, for example from 18 px to 36 px.
     */
    private val accelerateScrollRunnable = Runnable {
        autoScrollSpeed *= 2
    }
    // endregion

    init {
        // Touch handling stays off until a caller enables the view.
        setEnabled(false)
        // Needed so draw(), and with it the onDrawForeground that paints the selection, runs for
        // this ViewGroup.
        setWillNotDraw(false)
        // API 30 and above read the display from the context; older versions use the window
        // manager's default display.
        display = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            context.display
        } else {
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        }
        // Each XML attribute that is present overrides its field. Missing ones keep the
        // content-view id or 0, and 0 leaves the single-line clamp off.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.TextSelectionLayout)
            rootViewId = typedArray.getResourceId(
                R.styleable.TextSelectionLayout_rootViewId,
                android.R.id.content
            )
            visibleAreaMarginTop = typedArray.getDimension(
                R.styleable.TextSelectionLayout_visibleAreaMarginTopByRootView,
                0F
            )
            visibleAreaMarginBottom = typedArray.getDimension(
                R.styleable.TextSelectionLayout_visibleAreaMarginBottomByRootView,
                0F
            )
            autoScrollAreaMarginTop = typedArray.getDimension(
                R.styleable.TextSelectionLayout_autoScrollAreaMarginTopByRootView,
                0F
            )
            autoScrollAreaMarginBottom = typedArray.getDimension(
                R.styleable.TextSelectionLayout_autoScrollAreaMarginBottomByRootView,
                0F
            )
            singleLineMaxDrawHeight = typedArray.getDimension(
                R.styleable.TextSelectionLayout_singleLineMaxDrawHeight,
                0F
            ).toInt()
            typedArray.recycle()
        }
    }

    /**
     * Every status change goes through here, so the listener hears each transition, including a
     * repeat of the same status.
     */
    private fun setSelectionStatus(newStatus: Status) {
        status = newStatus
        listener?.onSelectionStatusChanged(newStatus, this)
    }

    // ==================== 基础查询方法 ====================
    override fun getRootContentView(): ViewGroup {
        return rootContentView
    }

    fun getSelectionStatus(): Status {
        return status
    }

    /**
     * 选区在同一个 TextView 内时返回带样式的选中内容，否则与 [getSelectionText] 相同。
     */
    fun getSelectionRichTextSingleView(): CharSequence {
        // Keeps spans because it returns a subSequence of the view's own text. The end is
        // exclusive at the end item's index plus its length, so an end item that covers a
        // two-character emoji includes both characters.
        val info = selectionInfo ?: return ""
        if (info.start.textViewInfo.index != info.end.textViewInfo.index) return getSelectionText()
        return info.start.textViewInfo.textView.text.subSequence(
            info.start.textInfo.index,
            info.end.textInfo.index + info.end.textInfo.length
        )
    }

    override fun getSelectionText(): String {
        val info = selectionInfo ?: return ""
        return try {
            // The end item is inclusive. For example, start index 3 and an end item at 7 with
            // length 2 give subSequence(3, 9), which is characters 3 through 8.
            val selectedText = if (info.start.textViewInfo.index == info.end.textViewInfo.index) {
                // Only one TextView is selected.
                val selectedTextView = info.start.textViewInfo.textView
                selectedTextView.text.subSequence(
                    info.start.textInfo.index,
                    info.end.textInfo.index + info.end.textInfo.length
                ).toString()
            } else if (isCompatMode) {
                // Multiple TextViews are selected.
                val parts = ArrayList<Pair<Any, String>>()
                // The first view contributes from the start offset to the end of its text, middle
                // views contribute their whole text, and the last view contributes from 0 through
                // the end item.
                val firstTextView = info.start.textViewInfo.textView
                val firstText =
                    firstTextView.text.subSequence(info.start.textInfo.index, firstTextView.text.length)
                        .toString()
                if (firstText.isNotEmpty()) {
                    parts += info.start.textViewInfo to firstText
                }

                // Middle views are looked up by their index in textViewInfos. An index with no
                // entry, or a view with empty text, adds nothing.
                for (index in info.start.textViewInfo.index + 1 until info.end.textViewInfo.index) {
                    textViewInfos.firstOrNull { it.index == index }
                        ?.takeIf { it.textView.text.toString().isNotEmpty() }
                        ?.let { parts += it to it.textView.text.toString() }
                }

                val lastTextView = info.end.textViewInfo.textView
                val lastText = lastTextView.text.subSequence(
                    0,
                    info.end.textInfo.index + info.end.textInfo.length
                ).toString()
                if (lastText.isNotEmpty()) {
                    parts += info.end.textViewInfo to lastText
                }
                // This returns from getSelectionText itself, so when every piece is empty the
                // result is "" without the character stripping below.
                if (parts.isEmpty()) {
                    return ""
                }
                // 相邻文本视图在同一行时以空格拼接，否则换行
                val result = StringBuilder(parts.first().second)
                for (index in 1 until parts.size) {
                    val lastRect = (parts[index].first as TextViewInfo).rect
                    val prevRect = (parts[index - 1].first as TextViewInfo).rect
                    // Two pieces count as the same line when their view rects share a top or a
                    // bottom within 0.1 px, or when one spans over the other. Example: prev
                    // 100..140 and next 100.05..160 give |top difference| below 0.1, so a space
                    // joins them; prev 100..140 and next 160..200 get a newline.
                    if ((lastRect.top - prevRect.top < 0.10f && lastRect.bottom - prevRect.bottom > 0.10f) ||
                        (lastRect.top - prevRect.top > 0.10f && lastRect.bottom - prevRect.bottom < 0.10f) ||
                        (lastRect.top - prevRect.top).absoluteValue < 0.1f ||
                        (lastRect.bottom - prevRect.bottom).absoluteValue < 0.1f
                    ) {
                        result.append(" ")
                    } else {
                        result.append("\n")
                    }
                    result.append(parts[index].second)
                }
                result.toString()
            } else {
                buildString {
                    append(
                        info.start.textViewInfo.textView.text.subSequence(
                            info.start.textInfo.index,
                            info.start.textViewInfo.textView.text.length
                        )
                    )
                    append('\n')

                    for (index in info.start.textViewInfo.index + 1 until info.end.textViewInfo.index) {
                        textViewInfos.firstOrNull { it.index == index }?.let {
                            append(it.textView.text.toString())
                            append('\n')
                        }
                    }

                    append(
                        info.end.textViewInfo.textView.text.subSequence(
                            0,
                            info.end.textInfo.index + info.end.textInfo.length
                        )
                    )
                }
            }
            // Object replacement characters, as left by image spans, are removed. An index out of
            // range or any other runtime error is logged and produces an empty string.
            selectedText.replace("\ufffc", "").also { logDebug("getSelectionText: $it") }
        } catch (e: StringIndexOutOfBoundsException) {
            XHSLog.errorAppLog(TAG, e.message)
            ""
        } catch (e: RuntimeException) {
            XHSLog.errorWithSubTag(TAG, "getSelectionText() error", e.message)
            ""
        }
    }

    /**
     * Offset within the start view's own text, not across views. It is -1 when nothing is
     * selected.
     */
    override fun getStartIndex(): Int {
        return selectionInfo?.start?.textInfo?.index ?: -1
    }

    /**
     * Top-left of the start and end characters in this view's coordinates. Both points are (0, 0)
     * when nothing is selected.
     */
    open fun getTopBottomPoint(): Pair<PointF, PointF> {
        val info = selectionInfo
            ?: return Pair(PointF(0F, 0F), PointF(0F, 0F))
        return info.start.textInfo.let {
            Pair(
                PointF(it.x, it.y),
                info.end.textInfo.let { item -> PointF(item.x, item.y) }
            )
        }
    }

    /**
     * Builds the text fresh on every call; nothing is sent when no listener is set.
     */
    override fun notifySelectionText() {
        listener?.onTextSelected(getSelectionText(), this)
    }

    // ==================== 配置接口方法 ====================
    fun setMenuStyle(style: TextSelectionMenuStyle?) = componentsView.setMenuStyle(style)

    fun setMagnifierColor(@ColorInt magnifierColor: Int) =
        componentsView.setMagnifierColor(magnifierColor)

    fun setCursorColor(@ColorInt cursorColor: Int) = componentsView.setCursorColor(cursorColor)

    fun setLongPressInterceptor(timeout: Long, interceptor: LongPressInterceptor) {
        interceptorTimeout = timeout
        longPressInterceptor = interceptor
    }

    fun setListener(listener: TextSelectionListener) {
        this.listener = listener
    }

    fun setLongPressTimeout(timeout: Long) {
        longPressTimeout = timeout
    }

    /**
     * The bridge is given this host before it is stored. During auto-scroll it receives
     * onHostScroll on every frame with the signed per-frame speed.
     */
    fun setParentScrollBridge(bridge: ParentScrollBridge) {
        bridge.setHost(this)
        this.parentScrollBridge = bridge
    }

    /**
     * 设置单行最大绘制高度
     */
    fun setSingleLineMaxDrawHeight(value: Int) {
        singleLineMaxDrawHeight = value
    }

    fun setVisibleAreaMarginTopByRootView(value: Float) {
        visibleAreaMarginTop = value
    }

    fun setVisibleAreaMarginBottomByRootView(value: Float) {
        visibleAreaMarginBottom = value
    }

    fun setAutoScrollAreaMarginTopByRootView(value: Float) {
        autoScrollAreaMarginTop = value
    }

    fun setAutoScrollAreaMarginBottomByRootView(value: Float) {
        autoScrollAreaMarginBottom = value
    }

    /**
     * Replaces the menu items rather than adding to them. Passing a components view only works
     * before anything else has resolved componentsView.
     */
    fun setMenus2(menus: List<MenuItem>, view: TextSelectionComponentsView? = null) {
        menuItems.clear()
        menuItems.addAll(menus)
        customComponentsView = view
        componentsView.setMenus(menus)
    }

    fun setSelectionBgColor(@ColorInt bgColor: Int) {
        // Skips the redraw when the colour is unchanged.
        if (selectionPaint.color == bgColor) return
        selectionPaint.color = bgColor
        invalidate()
    }

    // ==================== 滚动相关方法 ====================
    fun onScrollStart() {
        // While INACTIVE, a scroll cancels any pending long press and forgets that the finger was
        // on text. While SELECTED, it hides the menu, and onScrollStop brings it back.
        logDebug("onScrollStart, status: ${status.name}")
        if (status == Status.INACTIVE) {
            cancelPendingCallbacks()
            isTouchOnText = false
        }
        if (status == Status.SELECTED) {
            dismissMenu()
        }
    }

    fun onScrollStop() {
        logDebug("onScrollStop, status: ${status.name}")
        if (status == Status.SELECTED) {
            // dismissMenu removes this runnable, so a new scroll start within 100 ms keeps the
            // menu hidden.
            postDelayed(showMenuRunnable, 100L)
        }
    }

    fun onScrolled() {
        logDebug("onScrolled, status: ${status.name}")
        if (status == Status.SELECTED) {
            // The menu shifts by however far this view moved inside the root. Example:
            // rootContentRect.top going from 300 to 260 gives dy -40, so the menu moves up 40 px.
            // Cursors are recomputed from the new rect.
            val oldTop = rootContentRect.top
            updateRootRect()
            val dy = rootContentRect.top - oldTop
            // Cursor and menu updates are skipped unless the view is attached and laid out, though
            // rootContentRect is still refreshed.
            if (isAttachedToWindow && isLaidOut) {
                updateCursors()
                notifyScrolled(dy)
            }
        }
    }

    fun notifyScrolled(dy: Float) {
        componentsView.translateMenuY(dy)
    }

    /**
     * 更新当前选择的坐标
     */
    fun updateCursors() {
        // Converts the selection's ends from this view into root coordinates by adding
        // rootContentRect's left and top. The start cursor goes at the left edge of the start
        // character and the end cursor at the right edge of the end character.
        val info = selectionInfo ?: return
        var startY = info.start.textInfo.y + rootContentRect.top
        var startHeight = info.start.textInfo.height
        var endY = info.end.textInfo.y + rootContentRect.top
        var endHeight = info.end.textInfo.height

        // Example: a 120 px line with a 48 px max is drawn 72 px lower with height 48. Each
        // cursor is clamped based on its own line's height.
        if (isHeightOverSingleLine(info.start.textInfo.height)) {
            startY += info.start.textInfo.height - singleLineMaxDrawHeight
            startHeight = singleLineMaxDrawHeight.toFloat()
        }
        if (isHeightOverSingleLine(info.end.textInfo.height)) {
            endY += info.end.textInfo.height - singleLineMaxDrawHeight
            endHeight = singleLineMaxDrawHeight.toFloat()
        }

        val cursorInfo = CursorInfo(
            CursorInfo.Item(
                info.start.textInfo.x + rootContentRect.left,
                startY,
                startHeight
            ),
            CursorInfo.Item(
                info.end.textInfo.x + info.end.textInfo.width + rootContentRect.left,
                endY,
                endHeight
            ),
            visibleAreaMarginTop,
            visibleAreaMarginBottom
        )
        componentsView.setCursorInfo(cursorInfo)
    }

    /**
     * 开始自动滚屏
     */
    fun startAutoScroll(direction: Int) {
        // Does nothing while already scrolling, so repeated calls from updateAutoScroll don't
        // restart the acceleration timer or reverse direction mid-scroll.
        if (autoScrollSpeed != 0) return
        // Scales 12 dp per frame at 60 Hz to the display rate to keep the pixels per second
        // steady. For example, 36 px per frame at 60 Hz becomes 36 * 60 / 120 = 18 px per frame at
        // 120 Hz; toInt drops any fraction.
        val speed = space12Dp * 60f / getRefreshRate()
        autoScrollSpeed = if (direction > 0) speed.toInt() else -speed.toInt()
        Choreographer.getInstance().postFrameCallback(dragEdgeScrollFrameCallback)
        postDelayed(accelerateScrollRunnable, 2000L)
    }

    /**
     * 停止自动滚屏
     */
    fun stopAutoScroll() {
        // Zeroing the speed marks the loop as stopped. It also stops a frame that is already
        // queued, through the callback's own check.
        if (autoScrollSpeed == 0) return
        autoScrollSpeed = 0
        Choreographer.getInstance().removeFrameCallback(dragEdgeScrollFrameCallback)
        removeCallbacks(accelerateScrollRunnable)
    }

    /**
     * 更新自动滚屏状态
     */
    fun updateAutoScroll() {
        // Edge zones are measured in this view's visible rect. Scrolling up needs the finger
        // within autoScrollAreaMarginTop of the visible top, and that top must be clipped (above
        // 0). Example: visible top 200, margin 50 and finger at y 230 scroll up; a finger at 260
        // stops the scroll.
        if (!autoScrollEnabled) return
        val y = touchPoint.y
        getLocalVisibleRect(visibleRect)
        val visibleTop = visibleRect.top
        val visibleBottom = visibleRect.bottom
        if (y < visibleTop + autoScrollAreaMarginTop && visibleTop > 0) {
            startAutoScroll(-1)
        } else if (y > visibleBottom - autoScrollAreaMarginBottom && visibleBottom < height) {
            startAutoScroll(1)
        } else {
            stopAutoScroll()
        }
    }

    /**
     * 强制更新所有视图的绘制
     */
    fun invalidateAll() {
        // Also redraws the parents collected by initRootContent; that list is only filled when a
        // RecyclerView ancestor was found.
        invalidate()
        scrollParents.forEach { it.invalidate() }
    }

    // ==================== 核心逻辑方法 ====================
    fun findItemAt(x: Float, y: Float): SelectionInfo.Item? {
        // 1. First, directly check if the coordinates are within any text view
        for (candidate in textViewInfos) {
            // textViewInfos is scanned in reading order and the first rect that contains the point
            // wins. The point is then shifted into that view's own coordinates.
            if (candidate.rect.contains(x, y)) {
                val xInTextView = x - candidate.rect.left
                val yInTextView = y - candidate.rect.top
                return findItemInTextView(candidate, xInTextView, yInTextView)
            }
        }

        // Special handling: When touch y value is less than the minimum text view y, select the first text
        textViewInfos.firstOrNull()?.let { firstTextView ->
            if (y < firstTextView.rect.top) {
                // A point above the first listed view yields a negative y, which
                // findItemInTextView maps to the first line.
                val xInTextView = x - firstTextView.rect.left
                val yInTextView = y - firstTextView.rect.top
                return findItemInTextView(firstTextView, xInTextView, yInTextView)
            }
        }

        // Special handling: When touch y value is greater than the maximum text view y, select the last text
        textViewInfos.lastOrNull()?.let { lastTextView ->
            if (y > lastTextView.rect.bottom) {
                // A point below the last listed view maps the same way to the last line. Points in
                // the gaps between views, or beside them, fall through to null.
                val xInTextView = x - lastTextView.rect.left
                val yInTextView = y - lastTextView.rect.top
                return findItemInTextView(lastTextView, xInTextView, yInTextView)
            }
        }

        // A null result leaves the selection as it is; callers only extend when an item was found.
        return null
    }

    fun extendSelection(item: SelectionInfo.Item) {
        val info = selectionInfo
        if (info == null) {
            // With no selection, the item becomes start, end and anchor together, and the new
            // selection is not a preset one. The rectangles are built from the item before
            // selectionInfo is assigned.
            val newInfo = SelectionInfo(item, item, item, false)
            updateSelectionRects(newInfo.start, newInfo.end)
            invalidateAll()
            selectionInfo = newInfo
        } else {
            var isModified = false
            // The anchor stays fixed and the item becomes whichever end lies on its side of it.
            // Example: anchor at 10 with selection 10..15, dragged to 6, becomes 6..10. Rectangles
            // are only rebuilt when an end actually changes.
            if (item < info.anchor) {
                if (info.start != item || info.end != info.anchor) {
                    info.start = item
                    info.end = info.anchor
                    isModified = true
                }
            } else if (item > info.anchor) {
                if (info.start != info.anchor || info.end != item) {
                    info.end = item
                    info.start = info.anchor
                    isModified = true
                }
            } else if (info.start != info.anchor || info.end != item) {
                info.start = info.anchor
                info.end = item
                isModified = true
            }
            if (isModified) {
                updateSelectionRects(info.start, info.end)
                invalidateAll()
            }
        }
    }

    /**
     * 遍历视图树并收集可选中的文本框
     * @param view 待遍历的视图
     * @param accumulator 用于收集结果的列表
     */
    fun collectCandidates(view: View, accumulator: MutableList<Candidate>): Unit {
        // 1. 检查视图是否支持文本选择
        if (!view.textSelectionSupported) return

        // 2. 处理 TextView 类型的叶子节点
        if (view is TextView && view.visibility == VISIBLE) {
            // A visible TextView is a leaf, so its children are never walked. An invisible
            // TextView is not a ViewGroup, so it contributes nothing, while ViewGroups are walked
            // whatever their visibility.
            val textSelectionGroup = view.textSelectionGroup
            // 属于分组的 TextView 若没有文本则跳过
            if (textSelectionGroup != null && view.text.isNullOrEmpty()) return
            accumulator.add(Candidate(view, textSelectionGroup))
            return
        }

        if (view is ViewGroup) {
            // 3. 递归遍历子视图
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                collectCandidates(child, accumulator)
            }
        }

    }


    fun findAllTextViewsSupportSelection() {
        // Rebuilt from scratch on every call. Because the walk starts at this layout, it must
        // itself pass textSelectionSupported or nothing is found.
        textViewInfos.clear()
        // 第一步：收集阶段，使用递归遍历
        val accumulator = mutableListOf<Candidate>()
        collectCandidates(this, accumulator)

        // With no candidates, textViewInfos stays empty and findItemAt then returns null
        // everywhere.
        if (accumulator.isEmpty()) return

        // 第二步：重排阶段，对具有相同 Anchor 的候选者进行分组排序
        // 被重排的组占据它们原本在收集列表中的位置，组内顺序重新排序
        val finalSortedList = accumulator.toMutableList()

        // 按 Anchor 分组收集 TextView 及其在列表中的索引
        val anchorGroups = LinkedHashMap<Any, MutableList<Int>>() // Anchor -> List<Index>
        // Only candidates with a group anchor are tracked, and the LinkedHashMap keeps groups in
        // first-seen order. Each candidate's final list position becomes its TextViewInfo index,
        // which getSelectionText and updateSelectionRects read as reading order.
        accumulator.forEachIndexed { index, candidate ->
            candidate.group?.anchor?.let { anchor ->
                anchorGroups.getOrPut(anchor) { mutableListOf() }.add(index)
            }
        }

        // Members of a group keep the slots they were found in but are reordered within them.
        // Example: collected [A(order 2), X, B(order 1)] becomes [B, X, A], and ungrouped X stays
        // put.
        anchorGroups.forEach { (_, indices) ->
            if (indices.size > 1) {
                // 如果存在多个具有相同Anchor的文本需要排序，则执行重排
                val groupTextViews = indices.map { accumulator[it] }
                // sortedBy is stable, so members with equal order keep their found order; a null
                // order sorts first.
                val sortedGroupTextViews = groupTextViews.sortedBy { it.group?.orderInGroup }

                // 将排好序的结果放回去
                indices.forEachIndexed { i, originalIndex ->
                    finalSortedList[originalIndex] = sortedGroupTextViews[i]
                }
            }
        }

        // 3. 构建 TextViewInfo 列表
        finalSortedList.forEachIndexed { i, candidate ->
            textViewInfos.add(createTextViewInfo(candidate.textView, i))
        }
    }

    /**
     * 收集到的候选文本视图
     */
    data class Candidate(val textView: TextView, val group: TextSelectionGroup?)

    /**
     * x and y are relative to the TextView's top-left, padding included. Padding is subtracted to
     * get Layout coordinates, and no Layout means no item.
     */
    fun findItemInTextView(textViewInfo: TextViewInfo, x: Float, y: Float): SelectionInfo.Item? {
        val layout = textViewInfo.textView.layout ?: return null
        val layoutX = x - textViewInfo.textView.paddingLeft
        val layoutY = y - textViewInfo.textView.paddingTop
        try {
            // 1. 寻找对应的 Line
            // 2. 寻找范围
            // 3. 按 Span 兼容模式和新模式处理边界情况
            // 4. 计算位置信息
            val line = when {
                // A point above the view's text maps to the first line and one below maps to the
                // last; anything else asks the Layout.
                y < textViewInfo.textTop -> 0
                y > textViewInfo.textBottom -> layout.lineCount - 1
                else -> layout.getLineForVertical(layoutY.toInt())
            }
            if (line == -1) {
                return null
            }
            val textView = textViewInfo.textView
            val text = textView.text
            // getOffsetForHorizontal gives the caret offset nearest x, which can be the line end
            // or the text length.
            val index = layout.getOffsetForHorizontal(line, layoutX)
            logDebug("findTextByTextViewCoordinate, length: ${text.length}, getOffsetForHorizontal: $index")
            if (index == -1) {
                return null
            }
            // The offset is clamped to the last character. Example: with text length 5, offset 5
            // becomes 4.
            val begin = min(index, text.length - 1)
            val lineStart = layout.getLineStart(line)
            val lineEnd = layout.getLineEnd(line)
            // X where the line's text ends: its start position plus the measured width of the
            // line. Capping the touch here makes a touch right of the text pick the line's last
            // character.
            val lineWidth = layout.getPrimaryHorizontal(lineStart) + Layout.getDesiredWidth(
                textView.text,
                lineStart,
                lineEnd,
                textView.paint
            )
            val maxX = min(layoutX, lineWidth)
            var finalIndex = begin
            // Steps back until the character starts left of the capped x, so the index names the
            // character under the finger rather than the nearest boundary. Example: characters at
            // x 40 and 50 and a touch at 47 that returned the one at 50 step back to 40. The loop
            // never goes before lineStart.
            while (
                layout.getPrimaryHorizontal(finalIndex).roundToInt() >= maxX.roundToInt()
                && finalIndex > lineStart
            ) {
                finalIndex--
                logDebug("findTextByTextViewCoordinate, fix index: $finalIndex")
            }
            // Count of characters beyond the first that a replacement span covers, so the item can
            // span the whole span.
            var replacementLength = 0
            var foundFinalIndex = finalIndex

            if (!isCompatMode) {
                for (imageSpanInfo in textViewInfo.imageSpanInfos) {
                    // Always check the first matched image span.
                    val start = imageSpanInfo.start
                    if (finalIndex in start until imageSpanInfo.end) {
                        foundFinalIndex = imageSpanInfo.start
                        replacementLength = imageSpanInfo.end - imageSpanInfo.start - 1
                        break
                    }
                }
            } else if (text is Spanned) { // 兼容模式，特殊处理ReplacementSpan
                // The first ReplacementSpan found at the offset moves the item to the span's
                // start. Example: span 10..13 with offset 12 gives index 10 and replacementLength
                // 2, and createTextInfo adds this to the unit's own length.
                val spans = text.getSpans(
                    foundFinalIndex,
                    foundFinalIndex,
                    ReplacementSpan::class.java
                )
                val replacement = spans.firstOrNull()
                if (replacement != null) {
                    foundFinalIndex = text.getSpanStart(replacement)
                    replacementLength = text.getSpanEnd(replacement) - foundFinalIndex - 1
                }
            }

            // Recomputed because snapping to a span's start can land on an earlier line.
            val newLine = layout.getLineForOffset(foundFinalIndex)

            // A separator at the offset is swapped for the character just before it when that
            // character is not a separator and is on the same line; otherwise the touch selects
            // nothing. The pre-decrement inside the condition is what moves foundFinalIndex.
            if (separatorChars.contains(text[foundFinalIndex])) {
                if (foundFinalIndex > 0
                    && !separatorChars.contains(
                        text[--foundFinalIndex]
                    )
                    && layout.getLineForOffset(foundFinalIndex) == newLine
                ) {
                    // The previous non-whitespace character on the same line is taken instead.
                } else {
                    return null
                }
            }

            logDebug("findTextByTextViewCoordinate, final index: $foundFinalIndex, text: ${text.subSequence(foundFinalIndex, foundFinalIndex + 1)}")
            return SelectionInfo.Item(
                textViewInfo,
                createTextInfo(textViewInfo, newLine, foundFinalIndex, replacementLength)
            )
        } catch (e: RuntimeException) {
            XHSLog.errorAppLogThrowable(TAG, e)
        }
        return null

    }

    fun findViewAtPoint(x: Float, y: Float): View? {
        // x and y are in this layout's own coordinates, as given to onInterceptTouchEvent.
        return findViewAt(this, x, y)
    }

    /**
     * Returns null only when the starting view opts out. Children are tried last to first and only
     * visible ones count. Offsets use child left and top, with no scroll or transforms.
     */
    fun findViewAt(view: View, x: Float, y: Float): View? {
        if (!view.textSelectionSupported) {
            return null
        }

        // 非 ViewGroup 直接返回
        if (view !is ViewGroup) {
            return view
        }

        for (i in view.childCount - 1 downTo 0) {
            val child = view.getChildAt(i)
            if (child.visibility != VISIBLE) continue

            // 简易点击判定
            val tx = x - child.left
            val ty = y - child.top
            if (tx >= 0f && tx < child.width && ty >= 0f && ty < child.height) {
                val found = findViewAt(child, tx, ty)
                // An opted-out child that contains the point is still returned, and the caller
                // re-checks textSelectionSupported. A group with no hit child returns itself.
                return if (found != null) found else child
            }
        }
        return view
    }

    /**
     * 创建 TextViewInfo
     */
    fun createTextViewInfo(
        textView: TextView, viewIndexOnScreen: Int
    ): TextViewInfo {
        // 计算 TextView 在当前视图中的矩形
        val viewScreenRect = RectF()
        // Sums left and top up to this layout, subtracting each parent's scroll. Example: a
        // TextView at top 40 in a parent scrolled by 100, where that parent sits at top 10 here,
        // ends at top -50.
        var text: View? = textView
        while (text != null && text != this) {
            val parent = text.parent
            // 正确处理坐标转换逻辑
            val parentScrollX = if (parent is View) parent.scrollX else 0
            val parentScrollY = if (parent is View) parent.scrollY else 0
            viewScreenRect.left += text.left - parentScrollX
            viewScreenRect.top += text.top - parentScrollY
            text = if (parent is View) parent else null
        }

        viewScreenRect.right = viewScreenRect.left + textView.width
        viewScreenRect.bottom = viewScreenRect.top + textView.height
        // 计算行间距偏移量
        val lineSpacingOffset = calcLineSpacingOffset(textView)

        // The compat TextViewInfo leaves the two text-bound fields null and carries no image-span
        // ranges.
        if (isCompatMode) { // 兼容模式
            return TextViewInfo(
                textView,
                viewScreenRect,
                lineSpacingOffset,
                null,
                null,
                viewIndexOnScreen,
                emptyList()
            )
        }

        // 非兼容模式，记录每个ImageSpan的边界
        val spanned = (textView.text as? Spanned)
        val imageSpans = spanned?.getSpans(0, spanned.length, ImageSpan::class.java)
        val imageSpanInfos = if (spanned != null && imageSpans != null) {
            imageSpans.map { span ->
                ImageSpanInfo(
                    imageSpan = span,
                    start = spanned.getSpanStart(span),
                    end = spanned.getSpanEnd(span)
                )
            }.toList()
        } else {
            emptyList()
        }

        return try {
            val lineTop = textView.layout.getLineTop(0)
            val topMargin =
                lineTop - lineSpacingOffset / 2 + textView.paddingTop // 第一行上方的间距
            val lineBottom = textView.layout.getLineTop(textView.lineCount)
            val bottomMargin =
                lineBottom + lineSpacingOffset / 2 + textView.paddingTop // 最后一行下方的间距
            TextViewInfo(
                textView,
                viewScreenRect,
                lineSpacingOffset,
                topMargin,
                bottomMargin,
                viewIndexOnScreen,
                imageSpanInfos
            )
        } catch (e: NullPointerException) {
            // 记录错误日志，但不崩溃
            XHSLog.errorAppLogWithThrowable(
                TAG,
                "preprocessTextViewInfo: textView.layout is null",
                e
            )
            // 返回一个安全的默认值
            TextViewInfo(
                textView,
                viewScreenRect,
                lineSpacingOffset,
                0f,
                textView.height.toFloat(),
                viewIndexOnScreen,
                imageSpanInfos
            )
        }
    }

    /**
     * 计算文本的行间距偏移量
     */
    fun calcLineSpacingOffset(view: TextView): Float {
        // 字体行高
        val lineHeight = view.paint.getFontMetricsInt(null).toFloat()
        // 计算行间距偏移量
        return view.lineSpacingExtra + lineHeight * view.lineSpacingMultiplier - lineHeight
    }

    private fun createTextInfo(
        viewInfo: TextViewInfo,
        line: Int,
        index: Int,
        replacementLength: Int
    ): SelectionInfo.Item.TextInfo {

        // An emoji sequence that starts at index counts as one unit with its full length;
        // otherwise the unit is one character.
        val wordLength = TextSelectionEmojiUtils.findEmojiSequence(
            viewInfo.textView.text,
            index,
            viewInfo.textView.text.length
        )?.length ?: 1
        // Fills the shared visibleRect with the line's bounds; its top and height feed the y and
        // height below.
        viewInfo.textView.layout.getLineBounds(line, visibleRect)
        val charStartX =
            viewInfo.textView.layout.getPrimaryHorizontal(index) + viewInfo.textView.paddingLeft
        // Y of the line's top in the TextView: calcTopOffset plus the line top plus top padding.
        // It becomes a y in this layout once the view rect's top is added and half the extra line
        // spacing is removed.
        val charStartY = viewInfo.calcTopOffset(viewInfo.textView) + visibleRect.top + viewInfo.textView.paddingTop

        val currentTextLineCount = viewInfo.textView.layout.lineCount
        val lastLineIndex = currentTextLineCount - 1

        return if (isCompatMode) { // 兼容模式
            // Exclusive end of the selected unit: one character or emoji sequence, plus the rest
            // of any replacement span.
            val endIndex = index + wordLength + replacementLength

            var totalLeadingMargin = 0

            (viewInfo.textView.text as? Spanned)?.getSpans(index, endIndex, LeadingMarginSpan::class.java)
                ?.let { leadingMarginSpan ->
                    leadingMarginSpan.forEach {
                        // Leading-margin spans overlapping the unit reduce its width by their
                        // first-line margin. Example: a measured width of 30 with a 12 px margin
                        // gives 18.
                        totalLeadingMargin += it.getLeadingMargin(true)
                    }
                }

            SelectionInfo.Item.TextInfo(
                line,
                index,
                wordLength + replacementLength,
                charStartX + viewInfo.rect.left,
                charStartY + viewInfo.rect.top - viewInfo.lineSpacingOffset / 2,
                Layout.getDesiredWidth(
                    viewInfo.textView.text,
                    index,
                    endIndex,
                    viewInfo.textView.paint
                ) - totalLeadingMargin,
                if (lastLineIndex == line) visibleRect.height() + viewInfo.lineSpacingOffset
                else visibleRect.height().toFloat(),
            ).apply {
                logDebug("getTextInfo, index: $index, xForTextView: $charStartX, yForTextView: $charStartY, textWidth: ${this.width}, margin: $totalLeadingMargin, text: ${viewInfo.textView.text.subSequence(index, index + 1)}")
            }
        } else { // 非兼容模式
            SelectionInfo.Item.TextInfo(
                line,
                index,
                wordLength + replacementLength,
                charStartX + viewInfo.rect.left,
                charStartY + viewInfo.rect.top - viewInfo.lineSpacingOffset / 2,
                Layout.getDesiredWidth(
                    viewInfo.textView.text,
                    index,
                    index + wordLength + replacementLength,
                    viewInfo.textView.paint
                ),
                if (lastLineIndex == line) visibleRect.height() + viewInfo.lineSpacingOffset
                else visibleRect.height().toFloat(),
            )
        }
    }

    /**
     * 触摸点是否既不在当前视图内，也不在弹出菜单内
     */
    fun isOutsideHostAndMenu(x: Float, y: Float): Boolean {
        // x and y are in root coordinates, which is the space rootContentRect is kept in. A point
        // inside the menu counts as inside even when it lies outside this layout.
        if (!rootContentRect.contains(x, y)) {
            val popupMenuRect = componentsView.getPopupMenuRectWhenShown()
            if (popupMenuRect == null || !popupMenuRect.contains(x, y)) {
                return true
            }
        }
        return false
    }

    fun isTouchOnCursor(x: Float, y: Float): Boolean {
        // False while INACTIVE or while either view is detached. Raw screen coordinates are moved
        // into this view by subtracting its screen location, because the handle rects are kept in
        // local coordinates.
        if (status == Status.INACTIVE || !isAttachedToWindow || !componentsView.isAttachedToWindow) return false
        getLocationOnScreen(locationOnScreen)
        val newX = x - locationOnScreen[0]
        val newY = y - locationOnScreen[1]
        return getStartCursorTouchRect()?.contains(newX, newY) == true
                || getEndCursorTouchRect()?.contains(newX, newY) == true
    }

    /**
     * 获取起始滑块的触摸区域
     */
    private fun getStartCursorTouchRect(): RectF? {
        val info = selectionInfo ?: return null
        // Spans offset12Dp each side of the start x. It reaches up past the line by offset8Dp plus
        // size6Dp plus cornerRadius and down by offset8Dp; the end rect mirrors this downward.
        val left = info.start.textInfo.x - offset12Dp
        val top =
            info.start.textInfo.y - offset8Dp - size6Dp - cornerRadius
        val right = info.start.textInfo.x + offset12Dp
        val bottom = info.start.textInfo.y + info.start.textInfo.height + offset8Dp
        return RectF(left, top, right, bottom)
    }

    /**
     * 获取结束滑块的触摸区域
     */
    private fun getEndCursorTouchRect(): RectF? {
        val info = selectionInfo ?: return null
        val left = info.end.textInfo.x + info.end.textInfo.width - offset12Dp
        val top = info.end.textInfo.y - offset8Dp
        val right = info.end.textInfo.x + info.end.textInfo.width + offset12Dp
        val bottom =
            info.end.textInfo.y + info.end.textInfo.height + offset8Dp + size6Dp + cornerRadius
        return RectF(left, top, right, bottom)
    }

    /**
     * The display's refresh rate; 60 is used when no display is known.
     */
    private fun getRefreshRate(): Float = display?.refreshRate ?: 60f

    private fun isHeightOverSingleLine(height: Float): Boolean {
        // A max height of 0 or less never clamps.
        return singleLineMaxDrawHeight > 0 && height > singleLineMaxDrawHeight
    }

    fun updateSelectionRects(start: SelectionInfo.Item, end: SelectionInfo.Item) {
        selectionRects.clear()
        // 起始字符与结束字符在同一行（即同一视图的同一行）
        val s = start.textViewInfo
        val e = end.textViewInfo
        // Start and end on one line of one view give a single rectangle. Its top is lowered to the
        // clamped draw top when that line is over the single-line maximum.
        if (s.index == e.index && start.textInfo.line == end.textInfo.line) {
            val endTop = if (isHeightOverSingleLine(end.textInfo.height)) {
                end.textInfo.y + end.textInfo.height - singleLineMaxDrawHeight
            } else {
                start.textInfo.y
            }
            selectionRects.add(
                RectF(
                    start.textInfo.x,
                    endTop,
                    end.textInfo.x + end.textInfo.width,
                    end.textInfo.y + end.textInfo.height
                )
            )
        } else {// 如果起始位置和结束位置不在同一行
            // Otherwise the start line runs from the start character to the start view's right
            // edge, and the end line runs from the end view's left edge to the end character's
            // right edge.
            val startTop = if (isHeightOverSingleLine(start.textInfo.height)) {
                start.textInfo.y + (start.textInfo.height - singleLineMaxDrawHeight)
            } else {
                start.textInfo.y
            }
            selectionRects.add(
                RectF(
                    start.textInfo.x,
                    startTop,
                    s.rect.right,
                    start.textInfo.y + start.textInfo.height
                )
            )
            selectionRects.add(
                RectF(
                    e.rect.left,
                    end.textInfo.y,
                    end.textInfo.x + end.textInfo.width,
                    end.textInfo.y + end.textInfo.height
                )
            )
            // Within one view, a single block covers the lines between the start line's bottom and
            // the end line's top.
            if (s.index == e.index) { // 如果起始位置和结束位置在同一视图不同行
                // 中间行
                selectionRects.add(
                    RectF(
                        s.rect.left,
                        start.textInfo.y + start.textInfo.height,
                        s.rect.right,
                        end.textInfo.y
                    )
                )
            } else {
                // 起始视图中起始行以下的区域
                if (start.textInfo.line < s.textView.lineCount - 1) {
                    // Across views, the start view is filled below its start line only when later
                    // lines exist, down to its text bottom.
                    selectionRects.add(
                        RectF(
                            s.rect.left,
                            start.textInfo.y + start.textInfo.height,
                            s.rect.right,
                            s.rect.top + s.textBottom
                        )
                    )
                }

                // 结束视图中结束行以上的区域
                if (end.textInfo.line > 0) {
                    // The end view is filled above its end line, from its text top, only when the
                    // end is not on the first line.
                    selectionRects.add(
                        RectF(
                            e.rect.left,
                            e.rect.top + e.textTop,
                            e.rect.right,
                            end.textInfo.y
                        )
                    )
                }

                // 起始加一 到 结束减一的区域
                for (i in s.index + 1 until e.index) {
                    // Every view indexed strictly between the two is filled over its whole text.
                    // Example: start index 2 and end index 5 fill views 3 and 4.
                    textViewInfos.firstOrNull { it.index == i }?.let {
                        selectionRects.add(
                            RectF(
                                it.rect.left, it.rect.top + it.textTop, it.rect.right, it.rect.top + it.textBottom
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * 选中指定 TextView 的文本区间，长按时会等待长按超时后再选择
     */
    fun selectText(textView: TextView, start: Int, end: Int, isLongPress: Boolean) {
        // A long-press request only acts while a press is still waiting. It runs after the
        // remaining part of longPressTimeout, or at once if that time has already passed. Example:
        // timeout 800 ms and a press 300 ms old post the selection 500 ms later.
        if (isLongPress) {
            if (isWaitingLongPress) {
                val delay = longPressTimeout - (System.currentTimeMillis() - pressStartTime)
                if (delay in 1L until longPressTimeout) {
                    doSelectTextRunnable.textView = textView
                    doSelectTextRunnable.start = start
                    doSelectTextRunnable.end = end
                    postDelayed(doSelectTextRunnable, delay)
                } else if (delay <= 0L) {
                    // A zero or negative delay means the timeout has passed, so the range is
                    // selected immediately and the wait flags are cleared.
                    selectTextRange(textView, start, end, true)
                    isWaitingLongPress = false
                    pressStartTime = 0L
                }
            }
        } else {
            // A plain request selects at once, sets SELECTED and shows the menu, unless a long
            // press is still waiting.
            selectTextRange(textView, start, end, false)
            isWaitingLongPress = false
            pressStartTime = 0L
        }
    }

    private fun selectTextRange(textView: TextView, start: Int, end: Int, isLongPress: Boolean) {
        try {
            // View infos are rebuilt first. The TextView must be among the collected candidates
            // and laid out, or the request is ignored.
            findAllTextViewsSupportSelection()
        } catch (e: RuntimeException) {
            XHSLog.errorAppLogThrowable(TAG, e)
            return
        }
        val viewInfo = textViewInfos.firstOrNull { it.textView == textView } ?: return
        val textLayout = textView.layout ?: return
        val selectedItem = SelectionInfo.Item(
            viewInfo, createTextInfo(
                viewInfo,
                textLayout.getLineForOffset(start),
                start,
                0
            )
        )
        // end is exclusive, so the end item is the character at end - 1. Example: start 4 and end
        // 9 select characters 4 through 8.
        val endSelectionItem = SelectionInfo.Item(
            viewInfo, createTextInfo(
                viewInfo,
                textLayout.getLineForOffset(end - 1),
                end - 1,
                0
            )
        )

        // The first selection needs the root view, and a failure leaves the status INACTIVE. An
        // existing selection is dropped and its menu hidden before the new one is set.
        if (status == Status.INACTIVE) {
            // 首次选择，完成初始化
            if (!initRootContent()) return
            componentsView.attachToHost(this)
        } else {
            selectionInfo = null
            selectionRects.clear()
            // 已有选择，重置选中逻辑
            dismissMenu()
        }

        // A long press, or a press still waiting, enters SELECTING, which shows the magnifier at
        // the down point and leaves the menu for the finger up. Otherwise the selection is
        // SELECTED at once with its menu.
        val selecting = isLongPress || isWaitingLongPress
        setSelectionStatus(if (selecting) Status.SELECTING else Status.SELECTED)
        updateRootRect()
        // The start item is also the anchor. The preset flag makes early drags keep this range
        // until the finger leaves its rectangles, as the move handling in onTouchEvent shows.
        val newSelectionInfo = SelectionInfo(selectedItem, selectedItem, endSelectionItem, true)
        updateSelectionRects(newSelectionInfo.start, newSelectionInfo.end)
        selectionInfo = newSelectionInfo
        getParent().requestDisallowInterceptTouchEvent(true)
        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        if (selecting) {
            showMagnifier(touchDownPoint.x, touchDownPoint.y)
        } else {
            showMenu()
        }
        invalidateAll()
    }

    fun showMagnifier(x: Float, y: Float) {
        // Needs a selection, since both handle rects come from it. x and y are in this layout's
        // coordinates.
        val left = getStartCursorTouchRect() ?: return
        val right = getEndCursorTouchRect() ?: return
        val top = min(0f, left.top)
        val bottom = max(height.toFloat(), right.bottom)

        // Hidden when y leaves the band from min(0, start handle top) to max(height, end handle
        // bottom), or when y is in a clipped part of this view.
        if (y !in top..bottom) {
            hideMagnifier()
            return
        }

        // 触摸点不在可见区域内
        getLocalVisibleRect(visibleRect)
        if ((y < visibleRect.top && visibleRect.top > 0) || (y > visibleRect.bottom && visibleRect.bottom < height)) {
            hideMagnifier()
            return
        }

        val rootRect = rootContentRect
        val left2 = x + rootRect.left
        val top2 = y + rootRect.top

        // 规划放大镜截图区域
        val rightMin =
            max(0f, left2 - halfBoxWidth)
        val rightClamped =
            min(
                rightMin,
                rootContentView.width - boxWidth
            )
        val topMin =
            max(0f, top2 - halfBoxHeight)
        val leftBound =
            rootContentView.height - boxHeight
        val topClamped =
            min(leftBound, topMin)
        val rightRect =
            RectF(
                rightClamped,
                topClamped,
                rightClamped + boxWidth,
                topClamped + boxHeight
            )

        // 规划放大镜显示区域
        val menuRight =
            max(largeBoxPadding, left2 - halfLargeBoxWidth)
        val rightBoundMenu = rootContentView.width - largeBoxPadding
        val menuRightClamp =
            min(
                menuRight,
                rightBoundMenu - largeBoxWidth
            )
        val menuTopMin =
            max(0f, top2 - largeBoxOuterHeight)
        val menuTopClamp = min(
            menuTopMin,
            rootContentView.height - largeBoxHeight
        )
        val targetRectClamped = RectF(
            menuRightClamp,
            menuTopClamp,
            menuRightClamp + largeBoxWidth,
            menuTopClamp + largeBoxHeight
        )
        val image = captureScreenshot(rightRect, targetRectClamped)
        componentsView.showMagnifier(targetRectClamped, image)
    }

    /**
     * 截取根布局指定区域并放大，作为放大镜图像
     */
    private fun captureScreenshot(sourceRect: RectF, targetRect: RectF): Bitmap {
        // The flag is set only while rootContentView draws into the bitmap, so the components view
        // can tell a capture from a normal frame.
        componentsView.screenshotMode = true
        // The bitmap takes the target box's size, so the region captured is the target size
        // divided by 1.2.
        val bitmap = Bitmap.createBitmap(
            targetRect.width().roundToInt(),
            targetRect.height().roundToInt(),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // 放大倍数 1.2
        canvas.translate(-sourceRect.left * 1.2f, -sourceRect.top * 1.2f)
        val matrix = Matrix()
        matrix.postScale(1.2f, 1.2f)
        canvas.concat(matrix)
        rootContentView.draw(canvas)
        componentsView.screenshotMode = false
        return bitmap
    }

    fun hideMagnifier() {
        componentsView.hideMagnifier()
    }

    fun showMenu() {
        val info = selectionInfo ?: return
        if (menuItems.isEmpty()) return
        // Needs a selection, menu items and a visible part of this view. It also gives up when the
        // whole selection lies above or below the visible rect.
        if (!getLocalVisibleRect(visibleRect)) return
        // 选择区域不在可见范围内时不显示菜单
        if (info.end.textInfo.y + info.end.textInfo.height < visibleRect.top) return
        if (info.start.textInfo.y > visibleRect.bottom) return

        // 计算 Menu 是否显示在选择区域上方
        val canUpConfig =
            rootContentRect.top + info.start.textInfo.y >= space81Dp + statusBarHeight + margin4Dp
        val menuSize = componentsView.measurePopupMenu(canUpConfig)
        val popupMenuWidth = menuSize.width
        val popupMenuHeight = menuSize.height

        // One-line selections centre on the selected span. Multi-line ones centre on the start
        // line from its character to the view's right edge when the menu goes above, or on the end
        // line from the view's left edge when it goes below. Example: start x 40, view right 340
        // and root left 0 give 190.
        val centerX = when {
            // 如果当前选择的是一行
            (info.start.textViewInfo.index == info.end.textViewInfo.index && info.start.textInfo.line == info.end.textInfo.line) -> {
                val start = info.start.textInfo.x
                val end = info.end.textInfo.x + info.end.textInfo.width
                start + (end - start) / 2 + rootContentRect.left
            }
            // 如果不是一行，上面就是起始item
            canUpConfig -> {
                val left = info.start.textInfo.x
                val right = info.start.textViewInfo.rect.right
                left + (right - left) / 2 + rootContentRect.left
            }
            // 下面就是结束Item
            else -> {
                val left = info.end.textViewInfo.rect.left
                val right = info.end.textInfo.x + info.end.textInfo.width
                left + (right - left) / 2 + rootContentRect.left
            }
        }

        // The menu stays margin4Dp from both root edges; the right clamp is applied last.
        val left: Float =
            max(margin4Dp, centerX - popupMenuWidth / 2)
        // Example: root width 400, menu width 200 and margin 4 give a right limit of 196, so a
        // centre of 390 turns left 290 into 196.
        val minRight = rootContentView.width - popupMenuWidth - margin4Dp
        val xInRootContentView =
            min(left, minRight)

        val yInRootContentView = if (canUpConfig) {
            // 菜单位于起始行上方
            var top = rootContentRect.top + info.start.textInfo.y - popupMenuHeight - margin4Dp
            // A start line over the single-line maximum is drawn lower, so the menu drops by the
            // same amount to sit just above the drawn part.
            if (isHeightOverSingleLine(info.start.textInfo.height)) {
                top += info.start.textInfo.height - singleLineMaxDrawHeight
            }
            top
        } else {
            // Below the end line, kept within the root's top and bottom with a margin.
            val top: Float =
                max(0f, rootContentRect.top + info.end.textInfo.y + info.end.textInfo.height + margin4Dp)

            min(top, rootContentView.height - popupMenuHeight - margin4Dp)
        }

        // 菜单箭头相对菜单左侧的偏移
        val dxInRootContentView =
            max(
                margin4Dp + size4Dp,
                centerX - handleWidth / 2
            ).let {
                // Example: centre 190, handleWidth 28 and menu left 90 give 176 - 90 = 86.
                min(
                    it,
                    rootContentView.width - handleWidth - margin4Dp - size4Dp
                )
            } - xInRootContentView

        // The last argument is the arrow's offset from the menu's left edge. The arrow stays at
        // least margin4Dp + size4Dp from either root edge.
        componentsView.showMenu(xInRootContentView, yInRootContentView, dxInRootContentView)
    }

    /**
     * Does nothing while INACTIVE. The listener is told INACTIVE before the data is cleared, so a
     * callback that reads getSelectionText still sees the old text.
     */
    override fun updateSelection() {
        // 清理缓存的视图信息和选择信息
        if (status != Status.INACTIVE) {
            setSelectionStatus(Status.INACTIVE)
            textViewInfos.clear()
            isLongPressPending = false
            selectionInfo = null
            selectionRects.clear()

            // 停止自动滚屏和清理状态
            stopAutoScroll()
            // 隐藏放大镜
            hideMagnifier()
            dismissMenu()

            // Gives the components view its reattach call after the menu and magnifier are hidden.
            componentsView.reattach()

            invalidateAll()
        }
    }

    override fun handleTouchEvent(event: MotionEvent): Boolean {
        // 转换为当前视图的坐标
        val localEvent = MotionEvent.obtain(event)
        // The incoming event is in root coordinates and is shifted into this view with the last
        // rootContentRect, so updateRootRect must have run.
        localEvent.setLocation(event.x - rootContentRect.left, event.y - rootContentRect.top)
        val x = localEvent.x
        val y = localEvent.y
        // Only a down while SELECTED that lands on a handle is consumed here. It anchors the
        // opposite end and enters SELECTING. Any other down returns false without dispatching.
        if (localEvent.action == MotionEvent.ACTION_DOWN) {
            // The copy is recycled early because only its x and y are still needed.
            localEvent.recycle()
            if (status == Status.SELECTED) {
                val info = selectionInfo
                if (info != null) {
                    var foundCursor = false
                    val startCursorRect = getStartCursorTouchRect()
                    val endCursorRect = getEndCursorTouchRect()
                    if (startCursorRect?.contains(x, y) == true) {
                        info.anchor = info.end
                        foundCursor = true
                    } else if (endCursorRect?.contains(x, y) == true) {
                        info.anchor = info.start
                        foundCursor = true
                    }
                    if (foundCursor) {
                        touchPoint.set(x, y)
                        setSelectionStatus(Status.SELECTING)
                        parent.requestDisallowInterceptTouchEvent(true)
                        showMagnifier(x, y)
                        dismissMenu()
                        return true
                    }
                }
            }
            return false
        }
        // Other actions go through normal dispatch in local coordinates, and the copy is recycled
        // once dispatch returns.
        return dispatchTouchEvent(localEvent).also { localEvent.recycle() }
    }

    fun dismissMenu() {
        // Also drops a delayed menu reshow from onScrollStop.
        removeCallbacks(showMenuRunnable)
        componentsView.hideMenu()
    }

    fun isInSelectionRect(x: Float, y: Float): Boolean {
        // x and y are in this view's coordinates; with no rectangles, every point is outside.
        return selectionRects.any { it.contains(x, y) }
    }

    fun clearIfTouchOutside(x: Float, y: Float) {
        // A point inside the selection keeps it; any other point clears it through
        // updateSelection.
        if (isInSelectionRect(x, y)) return
        updateSelection()
    }

    /**
     * 取消等待中的长按和延迟选择任务
     */
    private fun cancelPendingCallbacks() {
        // Leaves isLongPressPending and clearLongPressFlagRunnable alone; the touch handlers clear
        // those separately.
        removeCallbacks(longPressInterceptorRunnable)
        removeCallbacks(longPressSelectRunnable)
        removeCallbacks(doSelectTextRunnable)
        isWaitingLongPress = false
        pressStartTime = 0L
    }

    private fun distanceTo(point: PointF, x: Float, y: Float): Float {
        val dx = abs(point.x - x)
        val dy = abs(point.y - y)
        return sqrt(dx.pow(2) + dy.pow(2))
    }

    private fun initRootContent(): Boolean {
        // The root is searched from the window's root view, and a missing id aborts the selection
        // start.
        rootContentView =
            rootView.findViewById(rootViewId) ?: return false

        val location = IntArray(2)
        rootContentView.getLocationInWindow(location)
        rootContentViewLocationInWindow = Point(location[0], location[1])

        // 标记是否已找到RecyclerView
        var foundRecyclerView = false

        // Parents up to and including the first RecyclerView ancestor are recorded for
        // invalidateAll. Without a RecyclerView ancestor, the list is emptied again.
        var current: ViewParent? = parent
        while (current is View) {
            scrollParents.add(current)
            if (current is RecyclerView) {
                foundRecyclerView = true
                break
            }
            current = current.parent
        }

        // 如果没有找到RecyclerView，清空scrollParents列表
        if (!foundRecyclerView) {
            scrollParents.clear()
        }

        return true
    }

    fun updateRootRect() {
        val rootContentViewX: Float
        val rootContentViewY: Float

        if (!isCompatMode) {
            var x = 0f
            var y = 0f
            var current: View? = this
            while (current != null && current != rootContentView) {
                x += current.left
                y += current.top
                val parent = current.parent
                current = if (parent is View) parent else null
            }
            rootContentViewX = x
            rootContentViewY = y
        } else {
            val locationInWindow = IntArray(2)
            // Compat: window position minus the root's recorded window position, which takes in
            // every scroll and translation between the two. Example: this view at window y 500 and
            // a root at 80 give a top of 420.
            getLocationInWindow(locationInWindow)
            rootContentViewX = (locationInWindow[0] - rootContentViewLocationInWindow.x).toFloat()
            rootContentViewY = (locationInWindow[1] - rootContentViewLocationInWindow.y).toFloat()
        }

        // The rect keeps this view's size, so it can test whether root coordinates fall on this
        // view.
        rootContentRect.set(rootContentViewX, rootContentViewY,
            rootContentViewX + width, rootContentViewY + height)
        logDebug("updateRectInRootContentView, rect: $rootContentRect")
    }

    // 长按拦截器
    private fun onLongPressInterceptor() {
        // Runs only when an interceptor is set and the down was not inside the current selection.
        val selectListener = longPressInterceptor ?: return  // 未设置拦截器，直接返回

        if (isInSelectionRect(touchDownPoint.x, touchDownPoint.y)) return  // 是否在选择范围内

        try {
            findAllTextViewsSupportSelection()
        } catch (e: RuntimeException) {
            XHSLog.errorAppLogThrowable(TAG, e)
            return
        }

        lastSelectTime = System.currentTimeMillis()

        // The interceptor sees the view, index and length under the down point. Returning true
        // removes the pending long-press selection, while isWaitingLongPress stays set until an up
        // or cancel clears it.
        val selectedItem = findItemAt(touchDownPoint.x, touchDownPoint.y)
        selectedItem?.let { item ->
            if (selectListener.interceptLongPress(
                    item.textViewInfo.textView,
                    item.textInfo.index,
                    item.textInfo.length
                )
            ) {
                removeCallbacks(longPressSelectRunnable)
            }
        }
    }

    // 长按文字选择
    private fun onLongPressSelect() {
        // 1、检查触摸点是否在选择矩形内
        if (isInSelectionRect(touchDownPoint.x, touchDownPoint.y)) return

        try {
            findAllTextViewsSupportSelection()
        } catch (e: RuntimeException) {
            XHSLog.errorAppLogThrowable(TAG, e)
            return
        }

        // 2、设置最后选择时间
        lastSelectTime = System.currentTimeMillis()

        // 3、查找触摸点位置的选择项
        val selectedItem = findItemAt(touchDownPoint.x, touchDownPoint.y)
        // Startup matches selectTextRange, but selectionInfo is nulled first. extendSelection
        // therefore creates a fresh, non-preset selection anchored on the pressed character, and
        // moves extend it at once.
        selectedItem?.let {
            // 4、处理选择状态
            if (status == Status.INACTIVE) {
                if (!initRootContent()) return
                componentsView.attachToHost(this)
            } else {
                selectionInfo = null
                selectionRects.clear()
                dismissMenu()
            }
            // 5、设置选择状态
            setSelectionStatus(Status.SELECTING)
            // 6、更新根矩形
            updateRootRect()
            // 7、扩展选择
            extendSelection(it)
            // 8、请求不拦截触摸事件
            parent.requestDisallowInterceptTouchEvent(true)
            // 9、提供触觉反馈
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            // 10、显示放大镜
            showMagnifier(touchDownPoint.x, touchDownPoint.y)
            // 11、使所有视图失效
            invalidateAll()
        }
    }

    private fun logDebug(message: String) {
        // Debug logging is disabled.
    }

    private val statusBarHeight: Int
        get() {
            // Looks up the platform's status bar height dimen; it is 0 when that resource is
            // missing.
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (resourceId > 0) {
                resources.getDimensionPixelSize(resourceId)
            } else {
                0
            }
        }

    ///////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////
    /// 以下是对 View 的重写
    ///////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // 检查视图是否启用
        if (!isEnabled) return false

        // 正在选择状态 要求父View放弃触摸事件拦截
        if (status == Status.SELECTING) {
            parent.requestDisallowInterceptTouchEvent(true)
        }

        val x = ev.x
        val y = ev.y

        // Updated on every event so the auto-scroll frame loop always works from the latest finger
        // position.
        touchPoint.set(x, y)

        when (ev.action) {
            // 处理手指按下事件
            MotionEvent.ACTION_DOWN -> {
                // 判断手指是否在支持选择的视图上
                val targetView = findViewAtPoint(x, y)

                // Timers are armed here because a child that consumes the down keeps this view's
                // onTouchEvent from seeing it. Only INACTIVE arms them; other states leave the
                // down to onTouchEvent.
                if (targetView != null && targetView.textSelectionSupported) {
                    isTouchOnText = true
                    when (status) {
                        Status.INACTIVE -> {
                            // 记录手指按下的坐标
                            touchDownPoint.set(x, y)
                            // 延迟执行长按拦截器
                            postDelayed(longPressInterceptorRunnable, interceptorTimeout)
                            // 延迟执行长按选择
                            postDelayed(longPressSelectRunnable, longPressTimeout)
                            isWaitingLongPress = true
                            pressStartTime = System.currentTimeMillis()
                        }

                        else -> {}
                    }
                } else {
                    isTouchOnText = false
                    // A down off selectable content is never intercepted, and isTouchOnText stays
                    // false for the rest of the gesture.
                    return false
                }
            }

            // 处理手指移动事件
            MotionEvent.ACTION_MOVE -> {
                when (status) {
                    Status.INACTIVE -> {
                        // 如果手指移动距离过大，取消等待长按状态
                        if (distanceTo(
                                touchDownPoint,
                                x,
                                y
                            ) > touchSlop
                        ) {
                            cancelPendingCallbacks()
                        }
                    }

                    else -> {}
                }
            }

            // 处理手指抬起事件
            MotionEvent.ACTION_UP -> {
                // Ending a drag shows the menu. While SELECTED, an up on content that was not text
                // is treated as a tap outside, which can clear the selection.
                when (status) {
                    Status.SELECTING -> {
                        // 结束选中
                        setSelectionStatus(Status.SELECTED)
                        hideMagnifier()
                        showMenu()
                        // 手指抬起，停止自动滚动
                        stopAutoScroll()
                    }
                    Status.SELECTED -> {
                        // 未按在文字上时，点击选区外则取消选择
                        if (!isTouchOnText) {
                            clearIfTouchOutside(x, y)
                            // 取消长按标志的移除回调
                            removeCallbacks(clearLongPressFlagRunnable)
                        }
                    }
                    Status.INACTIVE -> {
                        // 手指抬起，取消长按状态
                        touchDownPoint.set(0f, 0f)
                        cancelPendingCallbacks()
                    }
                }
            }

            // 处理手指事件取消
            MotionEvent.ACTION_CANCEL -> {
                isTouchOnText = false
                when (status) {
                    Status.SELECTING -> {
                        // With keepSelectedOnCancel true the drag settles as SELECTED; otherwise
                        // updateSelection clears everything.
                        if (keepSelectedOnCancel) {
                            setSelectionStatus(Status.SELECTED)
                        } else {
                            setSelectionStatus(Status.INACTIVE)
                        }
                        hideMagnifier()
                        dismissMenu()
                        stopAutoScroll()
                        if (!keepSelectedOnCancel) {
                            updateSelection()
                        }
                    }
                    Status.SELECTED -> {
                    }
                    Status.INACTIVE -> {
                        // 手指事件取消，取消长按状态
                        touchDownPoint.set(0f, 0f)
                        cancelPendingCallbacks()
                    }
                }
            }
        }

        // Interception happens only while a selection exists and the gesture began on text, which
        // sends the rest of the gesture to onTouchEvent. While INACTIVE, children keep the events
        // and only the timers run.
        return status != Status.INACTIVE && isTouchOnText
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false

        // A snapshot, so a change made while handling this event, such as grabbing a handle,
        // doesn't switch branches until the next event.
        val currentStatus = status
        // 正在选择状态 要求父View放弃触摸事件拦截
        if (currentStatus == Status.SELECTING) {
            parent.requestDisallowInterceptTouchEvent(true)
        }

        val x = event.x
        val y = event.y

        touchPoint.set(x, y)

        when (event.action) {
            // 处理手指按压事件
            MotionEvent.ACTION_DOWN -> {
                when (currentStatus) {
                    Status.INACTIVE -> {
                        // 记录手指按下的坐标
                        touchDownPoint.set(x, y)
                        postDelayed(longPressInterceptorRunnable, interceptorTimeout)
                        // 延迟执行长按选择
                        postDelayed(longPressSelectRunnable, longPressTimeout)
                        isWaitingLongPress = true
                        pressStartTime = System.currentTimeMillis()
                    }
                    Status.SELECTED ->  {
                        // 检查手指按下点是否在滑块上
                        val info = selectionInfo
                        if (info != null) {
                            // A handle hit anchors the opposite end and enters SELECTING. A miss
                            // leaves the status SELECTED, which the check below uses to arm tap
                            // and long-press detection.
                            var foundCursor = false
                            val startCursorRect = getStartCursorTouchRect()
                            val endCursorRect = getEndCursorTouchRect()
                            if (startCursorRect?.contains(x, y) == true) {
                                info.anchor = info.end
                                foundCursor = true
                            } else if (endCursorRect?.contains(x, y) == true) {
                                info.anchor = info.start
                                foundCursor = true
                            }
                            if (foundCursor) {
                                setSelectionStatus(Status.SELECTING)
                                // 手指位于滑块上方，请求父View放弃触摸事件拦截
                                parent.requestDisallowInterceptTouchEvent(true)
                                showMagnifier(x, y)
                                dismissMenu()
                            }
                        }
                        // 未按在滑块上时，保留长按逻辑判断和执行
                        if (status == Status.SELECTED) {
                            // A down off the handles opens a tap window. An up within tapTimeout,
                            // without moving past touchSlop, clears the selection if outside it. A
                            // long press is still armed to start a new selection.
                            isLongPressPending = true
                            touchDownPoint.set(x, y)
                            postDelayed(clearLongPressFlagRunnable, tapTimeout)
                            postDelayed(longPressInterceptorRunnable, interceptorTimeout)
                            postDelayed(longPressSelectRunnable, longPressTimeout)
                            isWaitingLongPress = true
                            pressStartTime = System.currentTimeMillis()
                        }
                    }
                    else -> {}
                }
            }

            // 处理手指移动事件
            MotionEvent.ACTION_MOVE -> {
                when (currentStatus) {
                    Status.SELECTING -> {
                        // A preset selection holds while the finger stays inside its rectangles.
                        // Once the finger leaves, later moves extend from the anchor like any
                        // drag.
                        if (selectionInfo?.isPresetSelection == true) {
                            // 移出选择区域后，不再保持预设的选择
                            if (!isInSelectionRect(x, y)) {
                                selectionInfo?.isPresetSelection = false
                            }
                        }
                        if (selectionInfo?.isPresetSelection == false) {   // 更新选择
                            // Resets the clock the auto-scroll loop uses, so the loop waits
                            // SELECT_INTERVAL before its own hit test.
                            lastSelectTime = System.currentTimeMillis()
                            val item = findItemAt(x, y)
                            if (item != null) {
                                extendSelection(item)
                            }
                        }
                        // 更新自动滚动状态
                        updateAutoScroll()
                        showMagnifier(x, y)
                    }
                    Status.INACTIVE -> {
                        if (distanceTo(touchDownPoint, x, y) > touchSlop) {
                            // 如果手指移动距离大于touchSlop，取消长按状态
                            cancelPendingCallbacks()
                        }
                    }
                    // A move past touchSlop turns a pending tap into a drag, so the up won't clear
                    // the selection.
                    Status.SELECTED -> {
                        // 如果手指移动距离大于touchSlop，取消长按标志
                        if (isLongPressPending && distanceTo(touchDownPoint, x, y) > touchSlop) {
                            // 取消长按检测
                            removeCallbacks(clearLongPressFlagRunnable)
                            // 取消长按标志
                            isLongPressPending = false
                        }
                    }
                }
            }

            // 处理手指抬起事件
            MotionEvent.ACTION_UP -> {
                // 手指抬起，取消长按状态
                touchDownPoint.set(0f, 0f)
                // Pending timers are cancelled before the tap check, so a long press can't fire
                // after the finger is lifted.
                cancelPendingCallbacks()
                // Only a quick tap clears. A down that became a drag or outlived tapTimeout
                // leaves the selection.
                if (isLongPressPending) {
                    // 检查是否点击在选择区域之外
                    clearIfTouchOutside(x, y)
                    // 取消长按检测
                    removeCallbacks(clearLongPressFlagRunnable)
                    // 取消长按标志
                    isLongPressPending = false
                }
                // Read live, so a drag begun by a handle grab on this gesture's down still ends
                // here.
                if (status == Status.SELECTING) {
                    // 手指抬起，结束选择状态
                    setSelectionStatus(Status.SELECTED)
                    // 隐藏放大镜
                    hideMagnifier()
                    // 显示菜单
                    showMenu()
                    // 停止自动滚动
                    stopAutoScroll()
                }
            }
            // 处理手指事件取消
            MotionEvent.ACTION_CANCEL -> {
                // 手指事件取消，取消长按状态
                cancelPendingCallbacks()
                // 取消长按检测
                removeCallbacks(clearLongPressFlagRunnable)
                // 取消长按标志
                isLongPressPending = false
                // 重置手指按下点
                touchDownPoint.set(0f, 0f)
                if (status == Status.SELECTING) {
                    // 退出选择状态
                    if (keepSelectedOnCancel) {
                        setSelectionStatus(Status.SELECTED)
                    } else {
                        setSelectionStatus(Status.INACTIVE)
                    }
                    // 隐藏放大镜
                    hideMagnifier()
                    // 隐藏菜单
                    dismissMenu()
                    // 停止自动滚动
                    stopAutoScroll()
                    if (!keepSelectedOnCancel) {
                        updateSelection() // 清除选择状态
                    }
                }
            }
        }

        // Consumes every event while enabled, so the whole gesture keeps arriving here.
        return true
    }

    override fun onDrawForeground(canvas: Canvas) {
        super.onDrawForeground(canvas)
        // Rectangles are drawn over the children. Cursors are refreshed on every drawn frame,
        // which keeps them in line after scrolls or layout changes.
        if (status != Status.INACTIVE) {
            // 绘制所有选择矩形
            for (selectionRect in selectionRects) {
                canvas.drawRect(selectionRect, selectionPaint)
            }
            updateCursors()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Only a real width change after the first layout clears a live selection; height-only
        // changes keep it. Posting defers the clear until after the current size change.
        if (w != oldw && oldw != 0 && status != Status.INACTIVE) {
            post { updateSelection() }
        }
    }

    /**
     * Read by ChatParentScrollBridge: while true, a parent scroll clears every selection.
     */
    var enableScrollCancel: Boolean = true
}
