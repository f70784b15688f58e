/*
 * Implements a list layout component that renders a data list through a RecyclerView with a
 * LinearLayoutManager, an item-spacing decoration, optional infinite wrap-around, timed auto
 * scrolling, impression reporting and a throttled on_scroll event. Child templates are either
 * appended as source components keyed by index or created lazily per index from createChildWrapper
 * and dataList. In onBindViewHolder each holder receives its own copy of a source component, which
 * is created the first time and diffed against the source on later binds. updateViewAttrs rebuilds
 * the layout manager, adapter and listeners from the attribute map, and onDiffUpdateAttributes
 * either tears the children down and rebuilds or only resets exposure and rebinds the data. Auto
 * scroll runs as a self-reposting runnable on the main Handler, gated by the attach state, the
 * Activity's start/stop state and the auto-scroll attributes.
 */
package com.lorvodex.android.xycanvas.kitt.component.list

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.data.EventType
import com.lorvodex.android.xycanvas.debugger.DslDebugUtil
import com.lorvodex.android.xycanvas.internal.CanvasContextImpl
import com.lorvodex.android.xycanvas.internal.ComponentDiffManager
import com.lorvodex.android.xycanvas.internal.ComponentTreeCreator
import com.lorvodex.android.xycanvas.internal.DslRenderTask
import com.lorvodex.android.xycanvas.kitt.DslKittUtils
import com.lorvodex.android.xycanvas.kitt.component.DslComponent
import com.lorvodex.android.xycanvas.kitt.component.DslDelayCreateChildWrapper
import com.lorvodex.android.xycanvas.kitt.component.DslLayoutComponent
import com.lorvodex.android.xycanvas.kitt.component.IDelayCreateChild
import com.lorvodex.android.xycanvas.monitor.DslRenderErrorMonitor
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.render.list.ParentScrollRestrictor
import com.lorvodex.android.xycanvas.render.list.impression.ImpressionHelper
import com.lorvodex.android.xycanvas.render.list.impression.checkViewVisible
import com.lorvodex.android.xycanvas.utils.safeParseToPx
import com.lorvodex.android.xycanvas.utils.safeToBoolean
import com.lorvodex.android.xycanvas.utils.safeToFloat
import com.lorvodex.android.xycanvas.utils.safeToInt
import com.lorvodex.android.xycanvas.utils.safeToLong
import com.lorvodex.android.xycanvas.utils.safeToString
import com.lorvodex.android.xycanvas.utils.visiblePercent
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger
import org.json.JSONObject
import kotlin.math.roundToInt

/**
 * 列表组件
 * 继承自DslLayoutComponent<DslListView>，实现IDelayCreateChild和IDslListLayoutComponent接口
 * 负责管理和渲染列表视图的布局组件
 */
internal open class DslListLayoutComponent(context: CanvasContext) : DslLayoutComponent<DslListView>(context), IDelayCreateChild,
    IDslListLayoutComponent {

    /**
     * When true, the adapter reports a very large repeating item count and maps positions back
     * into dataList with modulo.
     */
    private var infinite: Boolean = false // 是否开启无限滚动
    /**
     * Position the auto-scroll loop jumps back to after reaching the last item; it stays 0 unless
     * infinite mode moves it to an aligned position near the middle of the range.
     */
    private var startPos: Int = 0
    /**
     * Starts horizontal but is reset to VERTICAL by updateViewAttrs unless scroll_direction is
     * exactly "horizontal".
     */
    private var scrollDirection: Int = OrientationHelper.HORIZONTAL
    private var linearLayoutManager: LinearLayoutManager? =null // 线性布局管理器
    private var listAdapter: DslListAdapter? = null // 列表适配器
    private var itemInset: Int = 0 // 列表项间距
    private var autoScroll = false // 是否自动滚动
    /**
     * Source components keyed by data index; they are never placed in the list directly, since
     * each ViewHolder renders its own copy.
     */
    private val childCompMap = HashMap<Int, DslComponent<View>>() // 子组件映射表 
    /**
     * Copies currently bound to holders, keyed by real data position; in infinite mode several
     * holders can share a key and the last bind wins.
     */
    private val attachedChildCompMap = HashMap<Int, DslComponent<View>>() // 已附加的子组件映射表
    /**
     * Holds every attached copy, including ones whose map entry was overwritten, so that
     * detachedChildComponent can reach all of them.
     */
    private val attachedChildCompSet = HashSet<DslComponent<View>>() // 已附加的子组件集合
    /**
     * Shared by all posting in this class; every removeCallbacksAndMessages(null) on it also
     * cancels a pending auto-scroll step.
     */
    private val mainHandler = Handler(Looper.getMainLooper()) // 主线程Handler
    /**
     * Milliseconds between auto-scroll steps; a value of 0 or less keeps auto scroll off even when
     * auto_scroll is true.
     */
    private var autoScrollInterval = -1L // 自动滚动间隔
    private var attached: Boolean = false // 是否已附加
    override var createChildWrapper: DslDelayCreateChildWrapper? = null // 延迟创建子视图包装器
    /**
     * In lazy-creation mode, each element becomes the data for the item component created at the
     * same index.
     */
    override var dataList: List<Any> = emptyList() // 数据列表

    /**
     * 列表项间距装饰器
     * 用于设置列表项之间的间距
     */
    private val itemSpaceDecoration: RecyclerView.ItemDecoration = object : RecyclerView.ItemDecoration() {
        // Adds a gap of itemInset after each item along the scroll axis and none on the other
        // sides, so the gap sits only between items.
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.top = 0
            outRect.left = 0

            if (scrollDirection == OrientationHelper.HORIZONTAL) {
                outRect.bottom = 0
                // The last adapter position gets no trailing gap; with 3 items and itemInset 8,
                // positions 0 and 1 get 8 px and position 2 gets 0.
                if (parent.getChildAdapterPosition(view) == (parent.adapter?.itemCount ?: 0) - 1) {
                    outRect.right = 0
                } else {
                    outRect.right = itemInset
                }
            } else {
                outRect.right = 0
                if (parent.getChildAdapterPosition(view) == (parent.adapter?.itemCount ?: 0) - 1) {
                    outRect.bottom = 0
                } else {
                    outRect.bottom = itemInset
                }
            }
        }
    }

    /** diff时要生效的child */
    private var newChildMap = HashMap<Int, DslComponent<View>>() // 新子组件映射表

    /**
     * Activity生命周期观察者
     * 监听Activity的开始和停止事件，控制自动滚动的启停
     */
    private var isActivityStop = false
    /**
     * Pauses auto scroll while the Activity is stopped and resumes it on start; it is registered
     * only when auto scroll is configured.
     */
    private val activityLifecycleObserver = object : LifecycleObserver {
        /**
         * Activity开始时调用
         * 重置停止状态并开始自动滚动
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onActivityStart() {
            // startAutoScroll rechecks every condition, so on start the loop resumes only if the
            // component is attached and auto scroll is still enabled.
            isActivityStop = false
            startAutoScroll()
        }

        /**
         * Activity停止时调用
         * 设置停止状态并清除所有回调任务
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onActivityStop() {
            // canAutoScroll reads this flag, so a runnable that is already executing stops
            // rescheduling itself.
            isActivityStop = true
            // Cancels the pending auto-scroll step along with anything else posted on this
            // handler.
            mainHandler.removeCallbacksAndMessages(null)
        }
    }

    /**
     * 自动滚动任务
     * 负责执行列表的自动滚动逻辑
     */
    private var autoScrollRunnable: Runnable = object : Runnable {
        /**
         * 执行自动滚动任务
         * 根据滚动方向和位置执行相应的滚动操作
         */
        @TryCatchReviewed
        override fun run() {
            try {
                // Stops the loop without reposting when scrolling is not allowed or the list is
                // not set up yet.
                if (!canAutoScroll() || listAdapter == null || linearLayoutManager == null) {
                    return
                }
                // The first partly visible item sets the step size, and the last fully visible
                // item detects that the end has been reached.
                val minPos = linearLayoutManager!!.findFirstVisibleItemPosition()
                // findLastCompletelyVisibleItemPosition may return NO_POSITION (-1), which fails
                // the end check and falls through to a normal step.
                val lastPos = linearLayoutManager!!.findLastCompletelyVisibleItemPosition()

                // 如果是最后一个元素，则回到起始位置
                if (lastPos >= listAdapter!!.itemCount - 1) {
                    // Once the last item is fully visible, the list jumps back to startPos (0, or
                    // the aligned middle position in infinite mode) without animation.
                    view?.scrollToPosition(startPos)
                } else if (minPos != RecyclerView.NO_POSITION) {
                    // Scrolling by the first visible item's bottom or right edge moves it out and
                    // brings the next item to the leading edge; a holder that is not found gives
                    // 0, so nothing moves.
                    if (scrollDirection == OrientationHelper.VERTICAL) {
                        // 垂直滚动
                        val rvHeight = view?.findViewHolderForAdapterPosition(minPos)?.itemView?.bottom ?: 0
                        if (rvHeight >= 0) {
                            view?.smoothScrollBy(0, rvHeight)
                        }
                    } else {
                        // 水平滚动
                        val colOffset = view?.findViewHolderForAdapterPosition(minPos)?.itemView?.right ?: 0
                        if (colOffset >= 0) {
                            view?.smoothScrollBy(colOffset, 0)
                        }
                    }
                }
                // 取消之前的任务，继续下一个任务
                mainHandler.removeCallbacksAndMessages(null)
                // Reposts itself, which makes this runnable a loop; if an exception is thrown
                // before this line, the loop stops until startAutoScroll posts it again.
                mainHandler.postDelayed(this, autoScrollInterval)
            } catch (e: Throwable) {
                Logger.logError(TAG, e) { "autoScrollRunnable异常：${e.message}" }
            }
        }
    }

    /** 滚动事件监听  */
    private var scrollThrottle = 60L // 滚动节流间隔（ms）
    /**
     * Wall-clock time of the last on_scroll that was sent; the throttle check in handleScrollEvent
     * compares against it.
     */
    private var lastScrollEventTime = 0L // 上次滚动事件触发时间

    /**
     * 滚动监听器
     * 用于监听列表滚动事件并触发相应的回调
     */
    private var scrollListener: RecyclerView.OnScrollListener? = null

    /**
     * 曝光助手
     * 用于处理列表项的曝光统计逻辑
     */
    private var impressionHelper: ImpressionHelper<Any>? = null

    // 子组件曝光记录
    private val childExposedSet = HashSet<Int>()

    // 子组件曝光
    private fun childExpose(position: Int) {
        // Only copies currently bound to a holder can be exposed; positions with no attached copy
        // are ignored.
        val comp = attachedChildCompMap[position]
        if (comp == null) {
            return
        }
        // notifyExposed(true) runs once per position until childExposedSet is cleared by a diff
        // update, while ON_CELL_EXPOSE actions run on every call.
        val hasExposed = childExposedSet.contains(position)
        if (!hasExposed) {
            childExposedSet.add(position)
            // 通知item自身的曝光
            comp.notifyExposed(true)
        }
        // Each configured ON_CELL_EXPOSE action is dispatched through the child's own eventManager
        // using the child's view.
        val eventList: List<Action>? = comp.getEventAction(EventType.ON_CELL_EXPOSE)
        if (eventList == null || eventList.isEmpty()) {
            return
        }
        if (comp.view == null) {
            return
        }
        eventList.forEach {
            comp.eventManager?.onEventTrigger(comp.view!!, it, EventType.ON_CELL_EXPOSE)
        }
    }

    /**
     * 绑定曝光处理
     * @param attributeMap 属性映射表
     */
    @TryCatchReviewed
    private fun bindImpression(attributeMap: Map<String, Any?>) {
        // layout_expose_threshold is compared with the visible fraction of the whole list and,
        // unlike expose_threshold, it is not clamped.
        var layoutExposeThreshold = if (attributeMap.containsKey("layout_expose_threshold")) {
            attributeMap["layout_expose_threshold"].safeToFloat(0.01f)
        } else 0.01f

        var exposeThreshold = if (attributeMap.containsKey("expose_threshold")) {
            attributeMap["expose_threshold"].safeToFloat(0.01f)
        } else 0.01f

        // Keeps expose_threshold in (0, 1]: -0.5 or 0 becomes 0.01, and 1.5 becomes 1.
        if (exposeThreshold <= 0f) {
            /**exposeThreshold 0~1*/
            exposeThreshold = 0.01f
        } else if (exposeThreshold > 1f) {
            exposeThreshold = 1f
        }
        // Unbinds any previous helper first, because this method runs on every attribute bind and
        // diff update, and two helpers would report twice.
        impressionHelper?.unbind()
        // An item counts as exposed only when the list itself meets layoutExposeThreshold and the
        // item view passes checkViewVisible along the scroll axis.
        impressionHelper = ImpressionHelper<Any>(androidView)
            .withDelay(300)
            .withFilter { _, view ->
                val visiblePercent = androidView.visiblePercent()
                visiblePercent >= layoutExposeThreshold &&
                        view.checkViewVisible(exposeThreshold, scrollDirection == OrientationHelper.VERTICAL)

            }
            .withImpressionCall { position, _ ->  // 子组件内部执行曝光逻辑
                try {
                    // Adapter positions are mapped to real data positions, so in infinite mode
                    // every repeated copy of an item exposes the same index.
                    childExpose(listAdapter?.getRealPosition(position) ?: return@withImpressionCall)
                } catch (e: Throwable) {
                    Logger.logError(TAG, e) { "ListCell曝光异常：${e.message}" }
                    if (XYCanvas.get().isDebug) {
                        DslDebugUtil.addErrorMsg(template, "ListCell曝光异常：${e.message}")
                    }
                }
            }
        // The helper is bound to androidView after configuration is complete.
        impressionHelper?.bind()
    }

    /**
     * 绑定滚动监听器
     * 根据滚动事件触发相应的回调
     */
    private fun bindScrollListener() {
        // Removing the previous listener first keeps repeated attribute binds from stacking
        // listeners.
        if (scrollListener != null) {
            view?.removeOnScrollListener(scrollListener!!)
        }
        // 开启自动滚动或没有 scroll 事件时不监听
        if (autoScroll || !hasScrollEvent()) {
            // No listener is installed when auto scroll is on or when no on_scroll action is
            // configured, so any earlier listener stays removed.
            return
        }
        Logger.logError(TAG) {
            "set scrollListener---"
        }
        // onScrolled fires for every scroll frame; handleScrollEvent decides whether it becomes an
        // event.
        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                handleScrollEvent(recyclerView)
            }
        }
        view?.addOnScrollListener(scrollListener!!)
    }

    /**
     * 处理滚动事件
     * 根据滚动节流逻辑决定是否触发滚动事件回调
     * @param recyclerView 滚动的列表视图
     */
    private fun handleScrollEvent(recyclerView: RecyclerView) {
        // Example with a 60 ms throttle and the last event at 1000: a frame at 1030 is dropped
        // unless at a boundary, and a frame at 1065 is sent.
        val now = System.currentTimeMillis()
        val isBoundary =
            isAtScrollBoundary(recyclerView)
        // 节流：只有超过 scrollThrottle 或者到达边界才触发
        if (scrollThrottle <= 0 || now - lastScrollEventTime >= scrollThrottle || isBoundary) {
            // A scroll_throttle of 0 or less sends every frame, and boundary frames always pass so
            // the end position is reported.
            lastScrollEventTime = now
            triggerScrollEvent(recyclerView)
        }
    }

    /**
     * 检查是否到达滚动边界
     * @param recyclerView 滚动的列表视图
     * @return 如果到达边界返回 true，否则返回 false
     */
    private fun isAtScrollBoundary(recyclerView: RecyclerView): Boolean {
        // All four directions are queried, but only the pair on the current scroll axis decides
        // the result.
        val canScrollUp = recyclerView.canScrollVertically(-1)
        val canScrollDown = recyclerView.canScrollVertically(1)
        val canScrollLeft = recyclerView.canScrollHorizontally(-1)
        val canScrollRight = recyclerView.canScrollHorizontally(1)

        // 判断是否到达边界：沿滚动方向任一端滑不动了
        return if (scrollDirection == OrientationHelper.VERTICAL) {
            // True when either end can no longer scroll, so content shorter than the list counts
            // as a boundary on every frame.
            !canScrollUp || !canScrollDown
        } else {
            !canScrollLeft || !canScrollRight
        }
    }

    /**
     * 触发滚动事件
     * 根据RecyclerView的偏移量和宽高计算滚动信息，并触发相应事件
     * @param recyclerView 滚动的列表视图
     */
    @TryCatchReviewed
    private fun triggerScrollEvent(recyclerView: RecyclerView) {
        try {
            view ?: run {
                Logger.logError(TAG) {
                    "triggerScrollEvent view is null"
                }
                return
            }
            // The compute* values come from the layout manager's estimates of offset and total
            // content size along each axis.
            val offsetX = recyclerView.computeHorizontalScrollOffset().toFloat()
            val offsetY = recyclerView.computeVerticalScrollOffset().toFloat()
            val contentWidth = recyclerView.computeHorizontalScrollRange().toFloat()
            val contentHeight = recyclerView.computeVerticalScrollRange().toFloat()
            val layoutWidth = recyclerView.width.toFloat()
            val layoutHeight = recyclerView.height.toFloat()

            // The payload keys are the same strings as the EXTRA_* constants in the companion
            // object.
            val scrollInfo = JSONObject().apply {
                put("offset_x", offsetX)
                put("offset_y", offsetY)
                put("content_width", contentWidth)
                put("content_height", contentHeight)
                put("layout_width", layoutWidth)
                put("layout_height", layoutHeight)
            }
            Logger.logError(TAG) {
                "event name on_scroll，extra is $scrollInfo"
            }
            // Dispatches the on_scroll event with the scroll metrics as its extra data.
            onEventTrigger(EVENT_ON_SCROLL, scrollInfo)
        } catch (e: Throwable) {
            Logger.logError(TAG, e) { "triggerScrollEvent 异常：${e.message}" }
        }
    }

    /**
     * 移除所有子组件
     * 清理已附加的子组件映射表，并移除对应的视图
     */
    private fun detachedChildComponent() {
        // Each attached copy is removed from its item container before onDetached, so a later bind
        // can add it to a different parent.
        attachedChildCompSet.forEach { com ->
            if (com.view != null && com.view!!.parent is ViewGroup) {
                (com.view!!.parent as ViewGroup).removeView(com.view)
            }
            // onDetached also runs when the copy has no view or no ViewGroup parent.
            com.onDetached()
        }
        // Only the attached bookkeeping is cleared; childCompMap is left to the caller, which
        // clears or replaces it when needed.
        attachedChildCompMap.clear()
        attachedChildCompSet.clear()
    }

    /**
     * 创建视图实例
     * 创建DslListView实例作为列表组件的视图
     * @return DslListView实例
     */
    override fun createViewInstance(): DslListView = DslListView(context.context)

    /**
     * 更新视图属性
     * 根据属性映射表更新列表视图的配置
     * @param attributeMap 属性映射表
     */
    private fun updateViewAttrs(attributeMap: Map<String, Any?>) {
        // Any value other than exactly "horizontal", including a missing one, gives a vertical
        // list.
        scrollDirection =
            if (attributeMap["scroll_direction"].safeToString() == "horizontal") {
                OrientationHelper.HORIZONTAL
            } else {
                OrientationHelper.VERTICAL
            }

        // A new layout manager and adapter are created on every call, which discards the old
        // holders so each later bind creates fresh copies.
        linearLayoutManager = LinearLayoutManager(context.context, scrollDirection, false)
        view?.layoutManager = linearLayoutManager

        view?.isNestedScrollingEnabled = attributeMap["nested_scroll_enable"].safeToBoolean(true)

        // The new adapter reads dataList and the child maps live, so it needs no data of its own.
        listAdapter = DslListAdapter()
        view?.adapter = listAdapter

        // item_inset is converted to pixels by safeParseToPx and rounded, with 0 as the default.
        itemInset = safeParseToPx(context, attributeMap["item_inset"], 0f).roundToInt()
        // item 间距
        view?.removeItemDecoration(itemSpaceDecoration)
        // Removing before adding keeps a single decoration instance, so the gap is not applied
        // twice when attributes are rebound.
        view?.addItemDecoration(itemSpaceDecoration)

        // 滚动到 index
        val itemIndex = attributeMap["item_index"].safeToInt(-1)
        // item_index applies only when it is within dataList; the default -1 and out-of-range
        // values skip the scroll.
        if (itemIndex in 0 until dataList.size) {
            val indexOffset = safeParseToPx(context, attributeMap["item_index_offset"], 0f).roundToInt()
            val needScrollAnim = attributeMap["enable_scroll_animation"].safeToBoolean(true)
            scrollToIndex(itemIndex, indexOffset, needScrollAnim)
        }
        // 是否开启无限滚动
        infinite = attributeMap["infinite"].safeToBoolean(false)
        // Example with 3 items: Int.MAX_VALUE / 3 = 715827882, / 4 = 178956970, × 3 = 536870910, a
        // multiple of the size that maps to real position 0 and leaves room to scroll both ways;
        // scrollToIndex is deferred through post, so its scroll runs after this jump.
        if (infinite && dataList.isNotEmpty()) {
            startPos = Int.MAX_VALUE / dataList.size / 4 * dataList.size
            view?.scrollToPosition(startPos)
        }
        // 滚动模式
        val scrollMode = attributeMap["scroll_mode"]
        // scroll_mode "disable" turns off user scrolling; auto scroll below also sets this, so
        // only the timer moves the list.
        view?.disableScroll = scrollMode.safeToString() == "disable"
        autoScrollInterval = attributeMap["auto_scroll_interval"].safeToLong(-1)
        autoScroll = attributeMap["auto_scroll"].safeToBoolean(false)
        // The loop is started directly here, and attach and Activity start go through
        // startAutoScroll, whose canAutoScroll check also needs the attached flag.
        if (autoScroll && autoScrollInterval > 0) {
            view?.disableScroll = true
            mainHandler.removeCallbacksAndMessages(null)
            mainHandler.postDelayed(autoScrollRunnable, autoScrollInterval)
            // The lifecycle observer can only be registered when the context is an
            // AppCompatActivity, so other contexts get no stop and start handling.
            if (context.context is AppCompatActivity) {
                (context.context as AppCompatActivity).lifecycle.addObserver(activityLifecycleObserver)
            }
        }

        // 曝光
        bindImpression(attributeMap)
        // 内部组件拦截处理：默认关闭
        val touchIntercept = attributeMap["touch_intercept"].safeToBoolean(false)
        // Installed only when touch_intercept is true; ParentScrollRestrictor receives 1 for
        // horizontal lists and 2 for vertical ones.
        if (touchIntercept) {
            view?.onInterceptTouchEventListener =
                ParentScrollRestrictor(
                    if (scrollDirection == OrientationHelper.HORIZONTAL) 1 else 2
                )
        }

        // 滚动事件监听
        scrollThrottle = attributeMap["scroll_throttle"].safeToLong(60)

        // scrollThrottle must be read before this call, because the listener it creates uses that
        // value.
        bindScrollListener()
    }

    /**
     * 绑定属性
     * 当组件创建或属性发生变化时更新视图配置
     */
    override fun onBindAttributes(attributeMap: Map<String, Any?>) {
        // Base attributes are bound before the list is rebuilt from the same map.
        super.onBindAttributes(attributeMap)
        updateViewAttrs(attributeMap)
    }

    override fun onCopyAttrs(comp: DslComponent<out View>) {
        super.onCopyAttrs(comp)
        // Copies share the source's dataList and createChildWrapper; static children are copied
        // only when there is no wrapper, since with a wrapper they are created lazily per index.
        val listComp = comp as DslListLayoutComponent
        dataList = listComp.dataList
        createChildWrapper = listComp.createChildWrapper
        childCompMap.clear()
        if (createChildWrapper == null) { // 默认的子组件写法
            childCompMap.putAll(listComp.childCompMap)
        }
    }

    /**
     * 将子组件放入子组件映射表
     * @param child 子组件
     * @param index 位置索引
     */
    override fun appendChild(child: Component<out View>, index: Int) {
        // Children stay unparented in the component tree, and the adapter renders copies of them.
        child.setParent(null)
        childCompMap[index] = child as DslComponent<View>
    }

    /**
     * diff 时更新组件
     * 没有延迟创建子组件时暂存新的子组件，否则同步子组件创建包装器和数据列表
     */
    override fun diffUpdateComponent(newCom: Component<out View>) {
        // Static children are held in newChildMap until onDiffUpdateAttributes decides whether a
        // rebuild should adopt them.
        if (createChildWrapper == null) { // 默认的子组件写法
            newChildMap.clear()
            newChildMap.putAll((newCom as DslListLayoutComponent).childCompMap)
        } else {
            // With lazy creation the new wrapper and data take effect at once, so the next bind
            // uses them.
            createChildWrapper = (newCom as DslListLayoutComponent).createChildWrapper
            dataList = newCom.dataList
        }
        super.diffUpdateComponent(newCom)
    }

    /**
     * 根据属性变化动态更新布局
     * @param newAttrsMap 新的属性映射表
     * @param oldAttrsMap 旧的属性映射表
     * @param dyAttrsList 动态属性列表
     */
    override fun onDiffUpdateAttributes(newAttrsMap: Map<String, Any?>, oldAttrsMap: Map<String, Any?>, dyAttrsList: List<String>) {
        // The attributes are checked in two tiers: the listed layout attributes and changed data
        // force a full rebuild, and any other change only refreshes the existing list.
        super.onDiffUpdateAttributes(newAttrsMap, oldAttrsMap, dyAttrsList)

        // Only names in dyAttrsList are examined, so a changed value whose name is not listed
        // never triggers a rebuild.
        var needRemoveChild = false
        dyAttrsList.forEach {
            when (it) {
                "item_inset",
                "scroll_direction",
                "auto_scroll",
                "auto_scroll_interval",
                "infinite" -> {
                    // Each of these attributes changes the layout manager, the decoration, the
                    // item count or the auto-scroll setup, which the non-rebuild path does not
                    // redo.
                    if (newAttrsMap[it] != oldAttrsMap[it]) {
                        needRemoveChild = true
                    }
                }

                "foreach_data" -> {
                    val oldList = oldAttrsMap["foreach_data"]
                    val newList = newAttrsMap["foreach_data"]
                    // Both values must be lists that DslKittUtils.isEqualList considers equal to
                    // avoid a rebuild; a null or non-list value always rebuilds.
                    if (oldList is List<*> && newList is List<*>) {
                        if (!DslKittUtils.isEqualList(oldList, newList)) {
                            needRemoveChild = true
                        }
                    } else {
                        needRemoveChild = true
                    }
                }

                else -> {
                }
            }
        }
        // The rebuild detaches every copy, resets exposure, swaps in the pending static children
        // and reruns updateViewAttrs, which creates a new adapter.
        if (needRemoveChild) {
            detachedChildComponent()
            childExposedSet.clear()
            childCompMap.clear()
            if (createChildWrapper == null) {
                childCompMap.putAll(newChildMap)
                newChildMap.clear()
            }
            updateViewAttrs(newAttrsMap)
            return
        }
        // Without a rebuild, exposure is still reset and the impression helper rebound, so items
        // report again after the update.
        childExposedSet.clear()
        bindImpression(newAttrsMap)
        // The list returns to its start only when items exist; infinite mode recomputes the
        // aligned middle position, because dataList may have changed size.
        listAdapter?.also {
            if (it.itemCount > 0) {
                if (infinite && dataList.isNotEmpty()) {
                    startPos = Int.MAX_VALUE / dataList.size / 4 * dataList.size
                    view?.scrollToPosition(startPos)
                } else {
                    view?.scrollToPosition(0)
                }
                // Forces all visible holders to bind again, where each copy is diffed against its
                // source component.
                listAdapter?.notifyDataSetChanged()
            }
        }
        // scroll_mode is the only other attribute applied on this path.
        if (dyAttrsList.contains("scroll_mode")) {
            view?.disableScroll = newAttrsMap["scroll_mode"].safeToString() == "disable"
        }
    }

    /**
     * 获取组件类型
     * @return 组件类型字符串
     */
    override fun type(): String = "ListLayout"
    
    /**
     * 获取所有子组件列表
     * @return 所有子组件列表
     */
    override fun getAllChildList(): ArrayList<DslComponent<View>> {
        // Reads keys 0..size-1 in order, so the result is contiguous only when the keys are; keys
        // 0, 1 and 5 give two entries.
        val list = ArrayList<DslComponent<View>>()
        for (i in 0 until childCompMap.size) {
            childCompMap[i]?.let(list::add)
        }
        return list
    }

    /**
     * 获取已附加的子组件列表
     * @return 已附加的子组件列表
     */
    override fun getAttachedChildList(): ArrayList<DslComponent<View>> {
        // Uses the same key walk as getAllChildList over the attached copies.
        val list = ArrayList<DslComponent<View>>()
        for (i in 0 until attachedChildCompMap.size) {
            attachedChildCompMap[i]?.let(list::add)
        }
        return list
    }

    /**
     * 获取指定位置的子组件，没有缓存时延迟创建
     * @param index 位置索引
     * @return 子组件实例
     */
    private fun getItemComponent(index: Int): DslComponent<View>? {
        // 避免重复造成的重复渲染,或者覆盖等问题
        var subComp = childCompMap[index]
        // Returning the cached component keeps an index from being created twice and overwriting a
        // copy that is already rendered.
        if (subComp != null) {
            return subComp
        }

        // Without a wrapper, only appended static children exist, so an index without one has no
        // item.
        if(createChildWrapper == null){ // 没有调用initChildCreator
            return null
        }
        // 延迟创建子组件
        val createChild = createChildWrapper!!
        // Creation needs an index inside dataList, a parsed template AST and a non-empty raw child
        // map; otherwise null is returned and the item is not rendered.
        if (index >= 0 && index < dataList.size && createChild.templateInfo.astMap != null && createChild.childRawMap.isNotEmpty()) {
            // The last argument tells the creator whether this list has a kittYogaNode.
            subComp = ComponentTreeCreator(context,context.factory).createListItemComponent(
                createChild.templateInfo,
                createChild.childRawMap,
                dataList[index],
                index,
                createChild.renderData,
                createChild.itemAlias,
                createChild.indexAlias,
                createChild.layoutIndex,
                kittYogaNode != null
            )
            // A failed creation is not cached, so the next bind of that index tries again.
            if (subComp != null) {
                childCompMap[index] = subComp
            }
        }
        return subComp
    }

    /**
     * 获取子组件
     * @param index 位置索引
     * @return 子组件实例
     */
    override fun getChildComponent(index: Int): DslComponent<View>? {
        // Returns only cached components and never triggers lazy creation.
        if (childCompMap.isEmpty()) {
            return null
        }
        return childCompMap[index]
    }

    /**
     * 组件附加时调用
     * 设置附加状态并启动自动滚动
     */
    override fun onAttached() {
        super.onAttached()
        // Auto scroll starts only once the component is attached, even if updateViewAttrs already
        // enabled it.
        attached = true
        startAutoScroll()
    }

    /**
     * 组件分离时调用
     * 清除附加状态并清除所有回调任务
     */
    override fun onDetached() {
        super.onDetached()
        attached = false
        // Clears every pending post on the handler, which stops the auto-scroll loop until the
        // next attach.
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reverses the observer registration that updateViewAttrs makes for AppCompatActivity
        // contexts.
        if (context.context is AppCompatActivity) {
            (context.context as AppCompatActivity).lifecycle.removeObserver(activityLifecycleObserver)
        }
        // Releases the impression helper, the pending posts and the scroll listener before the
        // child copies are detached.
        impressionHelper?.unbind()
        mainHandler.removeCallbacksAndMessages(null)
        scrollListener?.also { view?.removeOnScrollListener(it) }
        scrollListener = null
        detachedChildComponent()
    }

    /**
     * 内嵌列表适配器
     */
    inner class DslListAdapter : RecyclerView.Adapter<DslListViewHolder>() {

        /**
         * 获取Item的真实位置
         * @param position 当前位置
         * @return 真实位置
         */
        fun getRealPosition(position: Int): Int {
            // Example with 3 items in infinite mode: adapter position 536870911 gives 536870911 %
            // 3 = 1.
            if (!infinite) {
                return position
            }
            return position % dataList.size
        }

        override fun getItemCount(): Int {
            // Returns the largest multiple of the data size that fits in Int, so every cycle is
            // complete; with 3 items that is 2147483646.
            if (infinite && dataList.isNotEmpty()) {
                return Int.MAX_VALUE / dataList.size * dataList.size
            }
            return dataList.size
        }

        /**
         * 创建ViewHolder
         * @param parent 父视图
         * @param viewType 视图类型
         * @return ViewHolder实例
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DslListViewHolder {
            // Every holder starts as an empty DslListItemView, and the component copy is added to
            // it during bind.
            return DslListViewHolder(parent.context)
        }

        /**
         * 绑定ViewHolder
         * @param holder ViewHolder实例
         * @param position 位置
         */
        @TryCatchReviewed
        override fun onBindViewHolder(holder: DslListViewHolder, position: Int) {
            try {
                // Source components are looked up by real data position, so repeated infinite
                // copies share one source.
                val realPos = getRealPosition(position)
                // A position without a source component leaves the holder showing whatever it
                // showed before.
                var sourceComp = getItemComponent(realPos) ?: return
                // A holder gets its copy only on its first bind and reuses that copy after it is
                // recycled to other positions.
                if (holder.getComponent() == null) { // 每个holder还是有自己的component
                    holder.setComponent(ComponentTreeCreator.copyComponent(sourceComp, null) as? DslComponent<out View>)
                }
                val tmp = holder.getComponent()
                if (tmp != null) {
                    // A new copy needs its view created, its data bound and onAttached called; a
                    // reused copy is updated by diffing the current source into it.
                    if (tmp.view == null) {
                        DslRenderTask.createKittView(tmp, null)
                        tmp.bindViewData()
                        tmp.onAttached()
                    } else {
                        val diff = ComponentDiffManager()
                        diff.diff(sourceComp, tmp)
                    }
                    // The renderer's action handlers are registered on the copy and its subtree on
                    // every bind, so copies can run template actions.
                    if (tmp.context is CanvasContextImpl) {
                        val renderer = (tmp.context as CanvasContextImpl).dslRenderer
                        renderer?.getActionHandlers()?.forEach { (key, value) ->
                            tmp.registerActionHandlerRecursive(key, value)
                        }
                    }
                    // The copy is added to the holder's view and recorded under its real position
                    // for exposure and teardown.
                    holder.attachComponent(tmp)
                    holder.setPos(realPos)
                    attachedChildCompMap[realPos] = tmp
                    attachedChildCompSet.add(tmp)
                }
            } catch (e: Throwable) {
                // A failure in one item is reported to DslRenderErrorMonitor with the template
                // name and version, and the rest of the list keeps rendering.
                DslRenderErrorMonitor.track(
                    template.name,
                    template.version,
                    -1015,
                    "ListLayout渲染子视图失败｜${e.message}",
                    e
                )
                if (XYCanvas.get().isDebug) {
                    DslDebugUtil.addErrorMsg(template, "ListLayout渲染子视图失败｜${e.message}")
                }
            }
        }
    }

    /**
     * 列表ViewHolder
     * 用于承载列表项的视图和组件
     */
    inner class DslListViewHolder(context: Context) : RecyclerView.ViewHolder(DslListItemView(context)) {
        /**
         * The copy rendered by this holder and the real data position it is bound to.
         */
        private var component: DslComponent<out View>? = null
        private var pos: Int = 0
        private val rootView: DslListItemView = itemView as DslListItemView
        fun getComponent(): DslComponent<View>? {
            return component as DslComponent<View>?
        }

        fun getPos(): Int {
            return pos
        }

        fun setPos(pos: Int) {
            this.pos = pos
        }

        fun setComponent(component: DslComponent<out View>?) {
            this.component = component
        }

        fun attachComponent(component: DslComponent<out View>) {
            // 横向滚动且 item 宽度不是 match_parent 时，宽度自适应
            val w = if (scrollDirection == OrientationHelper.HORIZONTAL &&
                component.layoutParams.layoutWidth != ViewGroup.LayoutParams.MATCH_PARENT
            ) ViewGroup.LayoutParams.WRAP_CONTENT
            else ViewGroup.LayoutParams.MATCH_PARENT
            // 竖向滚动且 item 高度不是 match_parent 时，高度自适应
            val h = if (scrollDirection == OrientationHelper.VERTICAL &&
                component.layoutParams.layoutHeight != ViewGroup.LayoutParams.MATCH_PARENT
            ) ViewGroup.LayoutParams.WRAP_CONTENT
            else ViewGroup.LayoutParams.MATCH_PARENT
            // Along the scroll axis the item wraps its content unless it is match_parent, and
            // across the axis it always fills; for example, a horizontal list with a 100 px item
            // gets WRAP_CONTENT × MATCH_PARENT.
            rootView.layoutParams = ViewGroup.LayoutParams(w, h)
            this.component = component
            rootView.attachComponent(component)
        }
    }

    /**
     * 列表项视图
     * 用于承载列表项的具体视图内容
     */
    inner class DslListItemView(context: Context) : FrameLayout(context) {
        private var component: DslComponent<out View>? = null

        fun getComponent(): DslComponent<View>? {
            return component as DslComponent<View>?
        }

        fun setComponent(component: DslComponent<out View>?) {
            this.component = component
        }

        /**
         * Holds the component whose measurement onMeasure drives.
         */
        fun attachComponent(component: DslComponent<out View>) {
            // A copy without a view is not attached, and any previous child stays in place.
            if (component.view == null) {
                return
            }

            this.component = component
            val lp = component.layoutParams
            val params = LayoutParams(lp.layoutWidth, lp.layoutHeight)
            // Unless the check on the view's parent matches, the view is removed from its old
            // parent and replaces all current children; otherwise only its layout params are
            // updated.
            if (component.view!!.parent != rootView) {
                (component.view?.parent as? ViewGroup)?.removeView(component.view)
                removeAllViews()
                addView(component.view, params)
            } else {
                component.view?.layoutParams = params
            }
        }

        /**
         * Measures and lays out the component tree directly before the FrameLayout's own measure
         * pass, so the component is sized from its own layout params.
         */
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            component?.also { invoke ->
                // 根据list方向和item的属性，决定传给item的结果
                var widthMode = DslKittUtils.createRootMeasureSpec(widthMeasureSpec, invoke.layoutParams.layoutWidth)
                var heightMode = DslKittUtils.createRootMeasureSpec(heightMeasureSpec, invoke.layoutParams.layoutHeight)

                // 宽度 match_parent 或竖向滚动时，按父容器宽度精确测量
                val measureWidth = View.MeasureSpec.getSize(widthMeasureSpec)
                // In a vertical list or for match_parent width, the item gets the exact parent
                // width; for example, 1080 px becomes EXACTLY 1080, and a size of 0 keeps the spec
                // from createRootMeasureSpec.
                if ((invoke.layoutParams.layoutWidth == ViewGroup.LayoutParams.MATCH_PARENT || scrollDirection == OrientationHelper.VERTICAL) && measureWidth > 0) {
                    widthMode = View.MeasureSpec.makeMeasureSpec(measureWidth, View.MeasureSpec.EXACTLY)
                }
                // 高度 match_parent 或横向滚动时，按父容器高度精确测量
                val measureHeight = View.MeasureSpec.getSize(heightMeasureSpec)
                // The same rule applies to height in a horizontal list or for match_parent height.
                if ((invoke.layoutParams.layoutHeight == ViewGroup.LayoutParams.MATCH_PARENT || scrollDirection == OrientationHelper.HORIZONTAL) && measureHeight > 0) {
                    heightMode = View.MeasureSpec.makeMeasureSpec(measureHeight, View.MeasureSpec.EXACTLY)
                }

                // Comparing with the frame's previous specs skips the remeasure when nothing
                // changed and the component is not dirty.
                var needLayout = (widthMode != invoke.frame.oldWidthMeasureSpec)
                if (heightMode != invoke.frame.oldHeightMeasureSpec) {
                    needLayout = true
                }
                // The component is laid out at the origin with its measured size.
                if (invoke.isDirty || needLayout) {
                    invoke!!.measure(widthMode, heightMode)
                    invoke.layout(
                        0, 0, invoke.measuredWidth, invoke.measuredHeight
                    )
                }
            }
            // The FrameLayout still measures its children and itself with the original specs.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * 判断是否可以自动滚动
     * @return 是否可以自动滚动
     */
    private fun canAutoScroll(): Boolean {
        // All four conditions must hold; the Handler posts check only two of them, and the
        // runnable checks this again before every step.
        return attached && !isActivityStop && autoScroll && autoScrollInterval > 0
    }

    /**
     * 启动自动滚动
     * 如果满足自动滚动条件，则启动自动滚动定时任务
     */
    private fun startAutoScroll() {
        // Clearing the handler first keeps at most one auto-scroll step pending.
        if (canAutoScroll()) {
            mainHandler.removeCallbacksAndMessages(null)
            mainHandler.postDelayed(autoScrollRunnable, autoScrollInterval)
        }
    }

    /**
     * 检查是否包含滚动事件
     * @return 是否包含滚动事件
     */
    private fun hasScrollEvent(): Boolean {
        // When EventType.from gives CUSTOM_EVENT for "on_scroll", the name is passed as the lookup
        // key; otherwise an empty key is passed.
        val scrollEventType = EventType.from(EVENT_ON_SCROLL)
        val scrollEvents = getEventAction(
            scrollEventType,
            if (scrollEventType == EventType.CUSTOM_EVENT) EVENT_ON_SCROLL else ""
        )
        return scrollEvents?.isNotEmpty() == true
    }

    /**
     * 滚动到指定位置
     * @param index 目标位置索引
     * @param indexOffset 偏移量
     * @param needScrollAnim 是否需要滚动动画
     */
    private fun scrollToIndex(
        index: Int,
        indexOffset: Int,
        needScrollAnim: Boolean
    ) {
        // Returns without scrolling when the view or layout manager is missing at call time; the
        // captured manager is used when the post runs.
        val listView = view ?: return
        val localLinearLayoutManager = linearLayoutManager ?: return
        // The scroll is posted so that it runs after the new adapter and layout manager have been
        // set.
        listView.post {
            // An animated scroll uses DslSnapLinearSmoothScroller with the target offset, except
            // for index 0 or when animation is off.
            if (needScrollAnim && index != 0) {
                val sm = DslSnapLinearSmoothScroller(scrollDirection, listView.context)
                sm.targetPosition = index
                sm.targetOffset = indexOffset
                listView.layoutManager?.startSmoothScroll(sm)
            } else {
                // Places the item at the given pixel offset from the leading edge without
                // animation.
                localLinearLayoutManager.scrollToPositionWithOffset(index, indexOffset)
            }
        }
    }

    /**
     * Holds the scroll event name, the scroll-metric key strings and the log tag.
     */
    companion object {
        /**
         * 滚动事件名称
         */
        private const val EVENT_ON_SCROLL = "on_scroll"

        /**
         * 滚动事件附加信息键：内容宽度
         */
        private const val EXTRA_CONTENT_WIDTH = "content_width"

        /**
         * 滚动事件附加信息键：内容高度
         */
        private const val EXTRA_CONTENT_HEIGHT = "content_height"

        /**
         * 滚动事件附加信息键：布局宽度
         */
        private const val EXTRA_LAYOUT_WIDTH = "layout_width"

        /**
         * 滚动事件附加信息键：布局高度
         */
        private const val EXTRA_LAYOUT_HEIGHT = "layout_height"

        /**
         * 滚动事件附加信息键：X偏移量
         */
        private const val EXTRA_OFFSET_X = "offset_x"

        /**
         * 滚动事件附加信息键：Y偏移量
         */
        private const val EXTRA_OFFSET_Y = "offset_y"

        /**
         * Log tag used by this component's Logger calls.
         */
        private const val TAG = "DslListLayoutComponent"
    }

}
