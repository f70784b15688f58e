/*
 * A React Native vertical NestedScrollView that hosts one content child and shares nested
 * scrolling with an inner scroll view found under the touch target. Touch dispatch tracks the drag
 * state and velocity and emits begin-drag, end-drag, scroll and momentum events through
 * ReactScrollViewHelper. After release, a runnable polls every 20 ms until scrolling settles.
 * onNestedPreScroll lets this view take vertical deltas until the inner view's top reaches this
 * view's top plus the tab bar height, then hands the rest to the inner view. A scroll-change
 * listener pulls a downward overshoot back to mFirstScrollViewTopY. Flings run through the
 * parent's OverScroller, a NestedScrollFlingHelper and optional paging/snap logic.
 */
package com.lorvodex.xhsreactnative.plugin.nestedscrollview

import com.facebook.react.views.scroll.setMaintainScrollAtBottom
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.OverScroller
import android.widget.ScrollView
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import com.facebook.infer.annotation.Assertions
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.MeasureSpecAssertions
import com.facebook.react.uimanager.NativeViewHierarchyManager
import com.facebook.react.uimanager.PixelUtil
import com.facebook.react.uimanager.ReactClippingViewGroup
import com.facebook.react.uimanager.ReactClippingViewGroupHelper
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIManagerModule
import com.facebook.react.uimanager.events.NativeGestureUtil
import com.facebook.react.views.scroll.FpsListener
import com.facebook.react.views.scroll.OnScrollDispatchHelper
import com.facebook.react.views.scroll.ReactScrollView
import com.facebook.react.views.scroll.ReactScrollViewHelper
import com.facebook.react.views.scroll.VelocityHelper
import com.facebook.react.views.view.ReactViewBackgroundManager
import com.lorvodex.xhs.log.XHSLog
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sign

/**
 * Nested scroll view that contains a single child view.
 */
@Suppress("LeakingThis", "UNUSED")
open class ReactNestedScrollView @JvmOverloads constructor(
    context: ReactContext,
    private var fpsListener: FpsListener? = null,
    attrs: AttributeSet? = null,
) : NestedScrollView(context, attrs), ReactClippingViewGroup, ViewGroup.OnHierarchyChangeListener,
    ReactScrollViewHelper.HasScrollEventThrottle, View.OnLayoutChangeListener {

    /**
     * Set in onChildViewAdded; getMaxScrollY and onChildViewRemoved throw if they run before any
     * child has been added.
     */
    private lateinit var mContentView: View
    /**
     * Explicit pixel snap points; when non-empty, snapFling uses these in place of a fixed
     * interval.
     */
    private var snapOffsets: List<Int>? = null
    /**
     * Boundary in pixels, converted from DIP by setFirstScrollViewTopY and enforced by
     * clampScrollPosition.
     */
    var mFirstScrollViewTopY = 0
    /**
     * In pixels; subtracted from the inner view's window offset in onNestedPreScroll, so alignment
     * stops that far below this view's top.
     */
    var mTabBarHeight = 0
    private var viewWindowYSet = false
    /**
     * Refreshed from getLocationInWindow on every nested pre-scroll.
     */
    var mLocationInWindowY = 0
    /**
     * scrollY captured at ACTION_DOWN, so clampScrollPosition can tell whether the gesture started
     * above the boundary.
     */
    var mActionDownY = 0
    /**
     * Set by whichever of intercept, nested pre-scroll consumption or a scroll-while-touching
     * comes first; ACTION_UP clears it after emitting end-drag, so each gesture emits one
     * begin/end pair.
     */
    var mDragging = false
    var mSendMomentumEvents = false
    private var touching = false
    /**
     * Guards against emitting a second momentum-begin before the matching momentum-end.
     */
    var mStartMomentumScroll = false
    var mScrollEnabled = true
    /**
     * Set when a pull-down arrives while already at scrollY 0 with an inner scroll view. While
     * set, positive dy is taken by this view instead of the inner view. Cleared on ACTION_UP.
     */
    var mRefresh = false
    /**
     * While true, clampScrollPosition does nothing. Every ACTION_DOWN resets it.
     */
    private var developerInitiatedScroll = false
    /**
     * One-shot flag; the next onNestedPreScroll applies it to the inner ReactScrollView and clears
     * it.
     */
    var mMaintainScrollAtBottom = false

    /**
     * Serializes registration into childScrollViews and the iteration over it in scrollToTop.
     */
    private val lock = Any()

    /**
     * Weak references let registered inner views be collected; entries whose referent is gone stay
     * in the list and are skipped with ?.
     */
    private val childScrollViews = mutableListOf<WeakReference<ScrollView>>()
    private var scrollerField: Field? = null
    /**
     * Ensures the reflective lookup of mScroller runs at most once.
     */
    private var scrollerFieldResolved = false
    private var lastScrollDispatchTime: Long = 0
    private var scrollEventThrottle = 0
    /**
     * Set by onScrollChanged and the snap paths; the post-touch runnable clears it and keeps
     * polling while it keeps getting set.
     */
    private var scrolled = false

    /**
     * Allocated only when clipped-subview removal is first enabled.
     */
    private var clippingRect: Rect? = null
    private var removeClippedSubviews = false
    private var pagingEnabled = false
    /**
     * Non-null while a post-touch polling loop is pending; this keeps a second loop from starting.
     */
    private var postTouchRunnable: Runnable? = null

    private var scrollPerfTag: String? = null
    private var endFillColor = Color.TRANSPARENT
    private var endFillDrawable: Drawable? = null
    private val velocityHelper = VelocityHelper()

    /**
     * Zero means getSnapInterval falls back to the view height.
     */
    private var snapInterval = 0
    /**
     * Converted to scroller friction as 1 - rate; the default gives 0.015.
     */
    private var decelerationRate = 0.985f

    /**
     * When false, a fling predicted to end at or before 0 lands at 0 rather than on a snap offset;
     * snapToEnd does the same at the maximum.
     */
    private var snapToStart = true
    private var snapToEnd = true

    private val backgroundManager = ReactViewBackgroundManager(this)
    /**
     * Any value other than "visible" makes draw clip to the visible drawing rect.
     */
    private var overflow = "hidden"
    private val drawingRect = Rect()
    private val scrollDispatchHelper = OnScrollDispatchHelper()
    /**
     * Runs during construction. It is declared after scrollerField and scrollerFieldResolved so
     * that their initializers run first; moving it above them would let those initializers
     * overwrite the cached field. It is the same instance NestedScrollView scrolls with, so
     * aborting it stops the built-in fling.
     */
    private val overScroller = getOverScrollerFromParent()
    /**
     * Assigned in init because the helper takes this view.
     */
    private var flingHelper: NestedScrollFlingHelper

    companion object {
        /**
         * Runs on every scroll change. It triggers when the gesture began above
         * mFirstScrollViewTopY, the position moved down, and the new scrollY passed the boundary;
         * it then aborts the fling and scrolls back by the overshoot. Example: boundary 600, down
         * at 400, scroll 580→620 gives scrollBy(0, -20), ending at 600. That corrective scroll
         * moves upward, so it does not retrigger.
         */
        private fun clampScrollPosition(
            view: ReactNestedScrollView,
            nestedScrollView: NestedScrollView,
            scrollX: Int,
            scrollY: Int,
            oldScrollX: Int,
            oldScrollY: Int,
        ) {
            if (view.developerInitiatedScroll) {
                return
            }
            if (view.mActionDownY < view.mFirstScrollViewTopY
                && scrollY - oldScrollY > 0
                && scrollY > view.mFirstScrollViewTopY
            ) {
                XHSLog.debugAppLog(
                    "ReactNestedScrollView",
                    "NestedScrollView scrolled beyond the specified boundary",
                )
                view.overScroller?.abortAnimation()
                view.scrollBy(0, view.mFirstScrollViewTopY - scrollY)
            }
        }

        /**
         * Applies maintain-at-bottom to the resolved view when it is a ReactScrollView, or to its
         * first child when that is one; any other view is left alone.
         */
        fun applyMaintainScrollAtBottom(tag: Int, viewRegistry: NativeViewHierarchyManager) {
            val view = viewRegistry.resolveView(tag)
            if (view is ReactScrollView) {
                view.setMaintainScrollAtBottom(true)
            } else if (view is ViewGroup && view.getChildAt(0) is ReactScrollView) {
                (view.getChildAt(0) as ReactScrollView).setMaintainScrollAtBottom(true)
            }
        }
    }

    /**
     * Content height minus the padded viewport, floored at 0. Example: content 2000, height 800,
     * no padding gives 1200; content 500 gives 0.
     */
    private fun getMaxScrollY(): Int {
        val contentViewHeight = mContentView.height
        return (contentViewHeight - (height - paddingBottom - paddingTop)).coerceAtLeast(0)
    }

    /**
     * Reads NestedScrollView's private mScroller by reflection, caching the Field. The as? cast
     * yields null if the value is not an OverScroller.
     */
    private fun getOverScrollerFromParent(): OverScroller? {
        if (!scrollerFieldResolved) {
            scrollerFieldResolved = true
            try {
                scrollerField = NestedScrollView::class.java.getDeclaredField("mScroller")
                scrollerField!!.isAccessible = true
            } catch (e: NoSuchFieldException) {
                XHSLog.warnAppLog(
                    "ReactNative",
                    "Failed to get mScroller field for ScrollView! " +
                            "This app will exhibit the bounce-back scrolling bug :(",
                )
            }
        }
        return try {
            scrollerField!!.get(this) as? OverScroller
        } catch (e: IllegalAccessException) {
            throw RuntimeException("Failed to get mScroller from ScrollView!", e)
        }
    }

    /**
     * Listening to hierarchy changes lets onChildViewAdded track the content view. The
     * scroll-change listener routes every position change through clampScrollPosition.
     */
    init {
        setOnHierarchyChangeListener(this)
        scrollBarStyle = SCROLLBARS_OUTSIDE_OVERLAY
        flingHelper = NestedScrollFlingHelper(this)
        setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { view, scrollX, scrollY, oldScrollX, oldScrollY ->
                clampScrollPosition(
                    this,
                    view,
                    scrollX,
                    scrollY,
                    oldScrollX,
                    oldScrollY,
                )
            },
        )
    }

    /**
     * super advances the built-in scroller; the fling helper then steps its own fling on the same
     * frame.
     */
    override fun computeScroll() {
        super.computeScroll()
        flingHelper.stepFling()
    }

    /**
     * The fling helper and velocity tracker see each event before it is handled, so the ACTION_UP
     * velocity includes the final sample.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        flingHelper.handleTouchEvent(ev)
        val action = ev.actionMasked
        velocityHelper.calculateVelocity(ev)
        if (action == MotionEvent.ACTION_UP) {
            touching = false
            mRefresh = false
            if (mDragging) {
                touching = false
                val xVelocity = velocityHelper.xVelocity
                val yVelocity = velocityHelper.yVelocity
                ReactScrollViewHelper.emitScrollEndDragEvent(this, xVelocity, yVelocity)
                mDragging = false
                // Starts momentum/paging follow-up using the release velocity rounded to whole
                // pixels per unit.
                handlePostTouchScrolling(Math.round(xVelocity), Math.round(yVelocity))
            }
        }
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true
            // Recorded before super dispatch, so scroll changes caused by this gesture compare
            // against where it started.
            mActionDownY = scrollY
            developerInitiatedScroll = false
            // Ends any nested scroll left over from the previous gesture.
            stopNestedScroll()
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * When scrolling is disabled, returning false leaves every touch to the children. When super
     * decides to intercept, React is told a native gesture started and a begin-drag event is
     * emitted.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!mScrollEnabled) {
            return false
        }
        if (super.onInterceptTouchEvent(ev)) {
            NativeGestureUtil.notifyNativeGestureStarted(this, ev)
            ReactScrollViewHelper.emitScrollBeginDragEvent(this)
            mDragging = true
            return true
        }
        return false
    }

    /**
     * Takes exactly the size React layout imposes and asserts both specs are explicit; children
     * are not measured here.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        MeasureSpecAssertions.assertExplicitMeasureSpec(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(
            MeasureSpec.getSize(widthMeasureSpec),
            MeasureSpec.getSize(heightMeasureSpec),
        )
    }

    /**
     * Gives the vertical velocity to the fling helper; its result tells the child whether the
     * fling was consumed here.
     */
    override fun onNestedPreFling(target: View, velocityX: Float, velocityY: Float): Boolean {
        if (!mScrollEnabled) {
            return false
        }
        return flingHelper.fling(target, velocityY)
    }

    /**
     * Decides who consumes a vertical delta. When an inner scroll view with children exists and
     * none of the first two branches hold, the delta goes to it untouched if it can scroll that
     * way. Otherwise ancestors get first claim through super, and this view scrolls the remainder,
     * capped at |offset| so it stops once the inner view is aligned.
     */
    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        if (mMaintainScrollAtBottom) {
            // Only the first ReactScrollView found breadth-first under the content receives the
            // flag.
            val child = flingHelper.findScrollableViewBfs(getChildAt(0))
            if (child is ReactScrollView) {
                child.setMaintainScrollAtBottom(true)
            }
            mMaintainScrollAtBottom = false
        }
        // 0.0 when dy is 0, which makes constrainedDy 0.
        val dySign = sign(dy.toDouble())
        val ints = IntArray(2)
        val pos = IntArray(2)
        getLocationInWindow(ints)
        mLocationInWindowY = ints[1]
        target.getLocationInWindow(pos)
        val subViewY = pos[1]
        val sv =
            flingHelper.findScrollableViewDfs(target)
        // Distance of the target's top below this view's top plus the tab bar line; 0 means
        // aligned.
        var offset = subViewY - mLocationInWindowY
        offset -= mTabBarHeight
        if (sv != null && sv.childCount > 0) {
            registerChildScrollView(sv)
            // Pulling down while this view is already at its top marks a refresh pull.
            if (scrollY == 0 && dy < 0) {
                mRefresh = true
            }
            if (mRefresh && dy > 0) {
                // don't propagate to bottom scroll view yet;
            } else if (offset != 0) {
                // consume as long as we still need to align the top ScrollView
            } else if (dy > 0 && sv.canScrollVertically(1)) {
                return
            } else if (dy < 0 && sv.canScrollVertically(-1)) {
                return
            }
        }
        // Offers the delta to this view's own nested-scrolling parent; consumed[1] then holds what
        // ancestors took.
        super.onNestedPreScroll(target, dx, dy, consumed, type)
        val preScrollY = consumed[1]
        val dyRemainderScroll = dy - preScrollY
        if (!mScrollEnabled || dyRemainderScroll == 0) {
            return
        }
        val oldScrollY = scrollY
        // Example: remainder 40, offset 150 scrolls 40; remainder 40, offset 30 scrolls 30 and
        // leaves 10 for the target; offset 0 scrolls nothing.
        val constrainedDy = min(abs(dyRemainderScroll), abs(offset)) * dySign
        scrollBy(0, constrainedDy.toInt())
        val myConsumed = scrollY - oldScrollY
        consumed[1] = consumed[1] + myConsumed
        // Consuming any delta counts as a drag even if intercept never fired.
        if (consumed[1] != 0 && !mDragging) {
            mDragging = true
            ReactScrollViewHelper.emitScrollBeginDragEvent(this)
        }
    }

    /**
     * fling uses an unbounded maxY, so this stops a running fling once it reaches the content end
     * before its planned final Y.
     */
    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        if (overScroller != null && getChildAt(0) != null) {
            if (!overScroller.isFinished && overScroller.currY != overScroller.finalY && scrollY >= getMaxScrollY()) {
                overScroller.abortAnimation()
            }
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
    }

    /**
     * A scroll while the finger is down but before intercept counts as the drag starting. Scroll
     * events and clipping updates run only when scrollDispatchHelper accepts the new position.
     */
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (touching && !mDragging) {
            mDragging = true
            ReactScrollViewHelper.emitScrollBeginDragEvent(this)
        }
        scrolled = true
        if (scrollDispatchHelper.onScrollChanged(l, t)) {
            if (removeClippedSubviews) {
                updateClippingRect()
            }
            ReactScrollViewHelper.emitScrollEvent(
                this,
                scrollDispatchHelper.xFlingVelocity,
                scrollDispatchHelper.yFlingVelocity,
            )
        }
    }

    /**
     * The visible region changed, so clipped subviews are recomputed.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (removeClippedSubviews) {
            updateClippingRect()
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!mScrollEnabled) {
            return false
        }
        return super.onTouchEvent(ev)
    }

    /**
     * Example: yFlingVelocity -3.2 and velocityY 5000 give adjustedVelocity -5000. With paging on,
     * the snap logic decides where to land. Otherwise the OverScroller gets maxY Int.MAX_VALUE and
     * half-height overscroll, and onOverScrolled stops it at the bottom.
     */
    override fun fling(velocityY: Int) {
        // The direction comes from scrollDispatchHelper.yFlingVelocity when that is non-zero, otherwise from
        // velocityY. The magnitude is always abs(velocityY).
        val xSign = sign(scrollDispatchHelper.yFlingVelocity.toDouble()).toInt()
        val velocitySign = if (xSign == 0) {
            sign(velocityY.toDouble()).toInt()
        } else {
            xSign
        }
        val adjustedVelocity = abs(velocityY) * velocitySign
        if (pagingEnabled) {
            snapFling(adjustedVelocity)
        } else if (overScroller != null) {
            val height = height - paddingBottom - paddingTop
            overScroller.fling(
                scrollX,
                scrollY,
                0,
                adjustedVelocity,
                0,
                0,
                0,
                Int.MAX_VALUE,
                0,
                height / 2,
            )
            ViewCompat.postInvalidateOnAnimation(this)
            super.fling(velocityY)
        } else {
            super.fling(adjustedVelocity)
        }
        // Starts momentum tracking whichever branch ran; the horizontal velocity is reported as 0.
        handlePostTouchScrolling(0, adjustedVelocity)
    }

    /**
     * When the content ends above the view's bottom, that gap is painted with the end-fill
     * drawable before clipping and content drawing.
     */
    override fun draw(canvas: Canvas) {
        val drawable = endFillDrawable
        if (drawable != null) {
            val content = getChildAt(0)
            if (content != null && content.bottom < height) {
                drawable.setBounds(0, content.bottom, width, height)
                drawable.draw(canvas)
            }
        }
        getDrawingRect(drawingRect)
        if (overflow != "visible") {
            canvas.clipRect(drawingRect)
        }
        super.draw(canvas)
    }

    /**
     * Only ScrollView instances are tracked, and a view already present is not added twice, so
     * scrollToTop can reset each inner view once.
     */
    fun registerChildScrollView(view: ViewGroup) {
        if (view is ScrollView) {
            synchronized(lock) {
                for (ref in childScrollViews) {
                    if (ref.get() == view) return
                }
                childScrollViews.add(WeakReference<ScrollView>(view))
            }
        }
    }

    /**
     * No-op unless a listener and a non-empty perf tag are both set; the assertions flag the case
     * when they are not.
     */
    private fun startFpsTracking() {
        if (shouldTrackScrollPerf()) {
            Assertions.assertNotNull(fpsListener)
            Assertions.assertNotNull(scrollPerfTag)
            fpsListener?.enable(scrollPerfTag)
        }
    }

    private fun stopFpsTracking() {
        if (shouldTrackScrollPerf()) {
            Assertions.assertNotNull(fpsListener)
            Assertions.assertNotNull(scrollPerfTag)
            fpsListener?.disable(scrollPerfTag)
        }
    }

    /**
     * The most recently added child becomes the content view; its layout changes keep the scroll
     * offset in range.
     */
    override fun onChildViewAdded(parent: View, child: View) {
        mContentView = child
        child.addOnLayoutChangeListener(this)
    }

    // Keep the scroll position within range when the content shrinks below the current offset.
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        val maxScrollOffset = maxScrollOffset
        val currentScrollY = currentScrollY
        // Example: max offset 1200 after the content shrinks, current 1500, so the view scrolls to
        // 1200.
        if (currentScrollY > maxScrollOffset) {
            scrollTo(scrollX, maxScrollOffset)
        }
    }

    /**
     * Detaches from mContentView, the most recently added child, rather than from the child
     * argument.
     */
    override fun onChildViewRemoved(parent: View, child: View) {
        mContentView.removeOnLayoutChangeListener(this)
    }

    /**
     * Children are not laid out here. Reapplying the current position through scrollTo lets
     * NestedScrollView clamp it to the child's bounds.
     */
    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
    ) {
        scrollTo(scrollX, scrollY)
    }

    private fun shouldTrackScrollPerf(): Boolean {
        val tr = fpsListener
        return tr != null && !scrollPerfTag.isNullOrEmpty()
    }

    private val maxScrollOffset: Int
        get() = getMaxScrollY()

    private val currentScrollY: Int
        get() = getScrollY()

    /**
     * Valid only after setRemoveClippedSubviews(true) has allocated clippingRect; otherwise the
     * assertion fails.
     */
    override fun getClippingRect(outClippingRect: Rect) {
        outClippingRect.set(Assertions.assertNotNull(clippingRect))
    }

    override fun setBackgroundColor(color: Int) {
        backgroundManager.setBackgroundColor(color)
    }

    fun setBorderColor(position: Int, color: Float, alpha: Float) {
        backgroundManager.setBorderColor(position, color, alpha)
    }

    fun setBorderRadius(borderRadius: Float) {
        backgroundManager.setBorderRadius(borderRadius)
    }

    fun setBorderRadiusAt(borderRadius: Float, position: Int) {
        backgroundManager.setBorderRadius(borderRadius, position)
    }

    fun setBorderStyle(style: String?) {
        backgroundManager.setBorderStyle(style)
    }

    fun setBorderWidthAt(position: Int, width: Float) {
        backgroundManager.setBorderWidth(position, width)
    }

    override fun getRemoveClippedSubviews(): Boolean {
        return removeClippedSubviews
    }

    /**
     * The rect is allocated before updateClippingRect, which asserts it is present.
     */
    override fun setRemoveClippedSubviews(removeClippedSubviews: Boolean) {
        if (removeClippedSubviews && clippingRect == null) {
            clippingRect = Rect()
        }
        this.removeClippedSubviews = removeClippedSubviews
        updateClippingRect()
    }

    /**
     * Recomputes this view's visible rect, then lets a clipping-aware content child recompute its
     * own.
     */
    override fun updateClippingRect() {
        if (!removeClippedSubviews) {
            return
        }
        Assertions.assertNotNull(clippingRect)
        val _clippingRect = clippingRect
        ReactClippingViewGroupHelper.calculateClippingRect(this, _clippingRect!!)
        val child = getChildAt(0)
        if (child is ReactClippingViewGroup) {
            (child as ReactClippingViewGroup).updateClippingRect()
        }
    }

    fun setViewWindowYSet(value: Boolean) {
        viewWindowYSet = value
    }

    /**
     * Without an explicit interval, each page is one view height.
     */
    private fun getSnapInterval(): Int {
        return if (snapInterval != 0) snapInterval else height
    }

    override fun getScrollEventThrottle(): Int {
        return scrollEventThrottle
    }

    override fun getLastScrollDispatchTime(): Long {
        return lastScrollDispatchTime
    }

    override fun setLastScrollDispatchTime(lastScrollDispatchTime: Long) {
        this.lastScrollDispatchTime = lastScrollDispatchTime
    }

    /**
     * Queues a UI block that enables maintain-at-bottom on the view registered under reactTag. It
     * does nothing when the context is not a ThemedReactContext or the UIManagerModule is absent.
     */
    fun setScrollViewReactTag(reactTag: Int) {
        val context = context
        val reactContext = if (context is ThemedReactContext) context else null
        reactContext ?: return
        val uiManager = reactContext.reactApplicationContext
            .getNativeModule(UIManagerModule::class.java)
        uiManager?.addUIBlock { nativeViewHierarchyManager ->
            applyMaintainScrollAtBottom(
                reactTag,
                nativeViewHierarchyManager,
            )
        }
    }

    /**
     * DIP to pixels, rounded; for example 100 at density 3 becomes 300.
     */
    fun setFirstScrollViewTopY(firstScrollViewTopY: Int) {
        this.mFirstScrollViewTopY = PixelUtil.toPixelFromDIP(firstScrollViewTopY.toFloat()).roundToInt()
    }

    fun setTabBarHeight(tabBarHeight: Int) {
        this.mTabBarHeight = PixelUtil.toPixelFromDIP(tabBarHeight.toFloat()).roundToInt()
    }

    /**
     * 遍历 childScrollViews，将记录的子 ScrollView 和自身滚动到顶部
     *
     * @param animated 控制滚动是否平滑。如果 animated 为 true，则滚动是平滑的；否则滚动是立即的
     */
    fun scrollToTop(animated: Boolean) {
        // Both flings stop first so neither moves the position after the reset.
        overScroller?.abortAnimation()
        flingHelper.stopFling()
        if (animated) {
            synchronized(lock) {
                for (ref in childScrollViews) {
                    val sv = ref.get()
                    sv?.smoothScrollTo(0, 0)
                }
            }
            smoothScrollTo(0, 0)
        } else {
            // 不平滑滚动到顶部
            synchronized(lock) {
                for (ref in childScrollViews) {
                    val view = ref.get()
                    view?.scrollTo(0, 0)
                }
            }
            scrollTo(0, 0)
        }
    }

    /**
     * Snaps to a multiple of the interval, biased toward the fling direction. Example: interval
     * 800, scrollY 1000 gives index 1.25, floor 1, ceil 2, round 1. A positive velocity whose
     * predicted landing rounds past 1 picks 2, so the view scrolls to 1600. At scrollY 1600, floor
     * equals ceil, so a positive velocity bumps ceil to 3.
     */
    private fun snapToNearestOffset(velocityY: Int) {
        val snapInterval = getSnapInterval().toDouble()
        val currentOffset = scrollY.toDouble()
        val fling = computeFlingTarget(velocityY).toDouble()
        val approximateIndex = currentOffset / snapInterval
        var floorSnapIndex = floor(approximateIndex).toInt()
        var ceilSnapIndex = ceil(approximateIndex).toInt()
        var roundSnapIndex = Math.round(approximateIndex).toInt()
        val flungSnapIndex = Math.round(fling / snapInterval).toInt()
        if (velocityY > 0 && ceilSnapIndex == floorSnapIndex) {
            ceilSnapIndex++
        } else if (velocityY < 0 && floorSnapIndex == ceilSnapIndex) {
            floorSnapIndex--
        }

        roundSnapIndex = when {
            velocityY > 0 && roundSnapIndex < ceilSnapIndex && flungSnapIndex > floorSnapIndex -> ceilSnapIndex
            velocityY < 0 && roundSnapIndex > floorSnapIndex && flungSnapIndex < ceilSnapIndex -> floorSnapIndex
            else -> roundSnapIndex
        }

        val to = (roundSnapIndex * snapInterval).toInt()
        if (to != currentOffset.toInt()) {
            scrolled = true
            smoothScrollTo(scrollX, to)
        }
    }

    // calculate the final position after fling
    private fun computeFlingTarget(velocityY: Int): Int {
        val scroller = OverScroller(context).apply {
            setFriction(1 - decelerationRate)
        }
        val maxY = getMaxScrollY()
        val height = height - paddingBottom - paddingTop
        scroller.fling(
            scrollX,
            scrollY,
            0,
            velocityY,
            0,
            0,
            0,
            maxY,
            0,
            height / 2,
        )
        return scroller.finalY
    }

    /**
     * Needs content; without an interval or offsets it falls back to snapToNearestOffset.
     * Otherwise it finds the snap points just below and above the predicted landing. Example:
     * offsets [0, 500, 1200], landing 800 gives 500 and 1200; the nearest is 500, but a positive
     * velocity targets 1200.
     */
    private fun snapFling(velocityY: Int) {
        val childCount = childCount
        if (childCount <= 0) {
            return
        }
        if (snapInterval == 0 && (snapOffsets == null || snapOffsets!!.isEmpty())) {
            snapToNearestOffset(velocityY)
            return
        }
        val maxScrollY = getMaxScrollY()
        val fling = computeFlingTarget(velocityY)
        var nearestSnapDownOffset = 0
        var nearestSnapUpOffset = maxScrollY
        if (snapOffsets != null && !snapOffsets!!.isEmpty()) {
            for (offset in snapOffsets!!) {
                // Defaults are 0 and maxScrollY, so landings outside every offset snap to the
                // ends.
                if (offset <= fling && fling - offset < fling - nearestSnapDownOffset) {
                    nearestSnapDownOffset = offset
                }
                if (offset >= fling && offset - fling < nearestSnapUpOffset - fling) {
                    nearestSnapUpOffset = offset
                }
            }
        } else {
            // Example: interval 600, landing 1000 gives 600 and 1200, with the upper value capped
            // at maxScrollY.
            val snapInterval = getSnapInterval()
                .toDouble()
            val approximateIndex = fling / snapInterval
            nearestSnapDownOffset = (floor(approximateIndex) * snapInterval).toInt()
            nearestSnapUpOffset = (ceil(approximateIndex) * snapInterval).toInt()
            nearestSnapUpOffset = nearestSnapUpOffset.coerceAtMost(maxScrollY)
        }
        val nearest = if (fling - nearestSnapDownOffset < nearestSnapUpOffset - fling) {
            nearestSnapDownOffset
        } else {
            nearestSnapUpOffset
        }
        // flinging upwards snaps to the offset below the fling target
        var targetOffset = nearestSnapDownOffset
        if (!snapToEnd && fling >= maxScrollY) {
            targetOffset = maxScrollY
        } else if (!snapToStart && fling <= 0) {
            targetOffset = 0
        } else if (velocityY > 0) {
            targetOffset = nearestSnapUpOffset
        } else if (velocityY >= 0) {
            targetOffset = nearest
        }
        // The snap point is kept within 0..maxScrollY.
        targetOffset = max(0, targetOffset)
        targetOffset = targetOffset.coerceAtMost(maxScrollY)
        if (overScroller != null) {
            scrolled = true
            // Min and max are both targetOffset, so the scroller must land exactly there. With
            // zero velocity, the distance is passed as velocity so it still moves. Overscroll is
            // allowed only at the two ends.
            overScroller.fling(
                scrollX,
                scrollY,
                0,
                if (velocityY == 0) targetOffset - scrollY else velocityY,
                0,
                0,
                targetOffset,
                targetOffset,
                0,
                if (targetOffset == 0 || targetOffset == maxScrollY) height / 2 else 0,
            )
            postInvalidateOnAnimation()
        } else {
            smoothScrollTo(scrollX, targetOffset)
        }
    }

    /**
     * Skips work when nothing needs post-touch tracking or a loop is already pending. The runnable
     * reposts every 20 ms while scrolling continues; in paging mode, once still, it runs one
     * snapFling(0) and polls again. It then emits momentum-end, clears itself and resumes FPS
     * tracking.
     */
    private fun handlePostTouchScrolling(vx: Int, vy: Int) {
        if (!mSendMomentumEvents && !pagingEnabled && !shouldTrackScrollPerf()) {
            return
        }
        if (postTouchRunnable != null) {
            return
        }
        if (mSendMomentumEvents) {
            // FPS tracking pauses while momentum is reported.
            stopFpsTracking()
            if (!mStartMomentumScroll) {
                mStartMomentumScroll = true
                ReactScrollViewHelper.emitScrollMomentumBeginEvent(this, vx, vy)
            }
        }
        // Cleared so the first poll sees only movement that happens after this point.
        scrolled = false
        postTouchRunnable = object : Runnable {
            private var flingDispatched = false
            override fun run() {
                if (scrolled) {
                    scrolled = false
                    ViewCompat.postOnAnimationDelayed(
                        this@ReactNestedScrollView,
                        this,
                        20,
                    )
                } else if (pagingEnabled && !flingDispatched) {
                    flingDispatched = true
                    snapFling(0)
                    ViewCompat.postOnAnimationDelayed(
                        this@ReactNestedScrollView,
                        this,
                        20,
                    )
                } else {
                    if (mSendMomentumEvents && mStartMomentumScroll) {
                        mStartMomentumScroll = false
                        ReactScrollViewHelper.emitScrollMomentumEndEvent(this@ReactNestedScrollView)
                    }
                    postTouchRunnable = null
                    startFpsTracking()
                }
            }
        }
        ViewCompat.postOnAnimationDelayed(
            this,
            postTouchRunnable!!,
            20,
        )
    }

    fun flashScrollBars() {
        awakenScrollBars()
    }

    fun clearChildScrollViews() {
        this.childScrollViews.clear()
    }

    fun setScrollEnabled(value: Boolean) {
        mScrollEnabled = value
    }

    fun setScrollPerfTag(scrollPerfTag: String?) {
        this.scrollPerfTag = scrollPerfTag
    }

    fun setSendMomentumEvents(sendMomentumEvents: Boolean) {
        this.mSendMomentumEvents = sendMomentumEvents
    }

    fun setPagingEnabled(pagingEnabled: Boolean) {
        this.pagingEnabled = pagingEnabled
    }

    override fun setScrollEventThrottle(scrollEventThrottle: Int) {
        this.scrollEventThrottle = scrollEventThrottle
    }

    /**
     * Updates the live scroller's friction too; computeFlingTarget reads the stored rate on each
     * call.
     */
    fun setDecelerationRate(decelerationRate: Float) {
        this.decelerationRate = decelerationRate
        if (overScroller != null) {
            overScroller.setFriction(1 - decelerationRate)
        }
    }

    fun setSnapInterval(snapInterval: Int) {
        this.snapInterval = snapInterval
    }

    fun setSnapOffsets(snapOffsets: List<Int>) {
        this.snapOffsets = snapOffsets
    }

    fun setSnapToStart(snapToStart: Boolean) {
        this.snapToStart = snapToStart
    }

    fun setSnapToEnd(snapToEnd: Boolean) {
        this.snapToEnd = snapToEnd
    }

    fun setOverflow(overflow: String) {
        this.overflow = overflow
        invalidate()
    }

    /**
     * A drawable is built only when the color changes. Because the default is TRANSPARENT, passing
     * TRANSPARENT first leaves no drawable, and draw skips the fill.
     */
    fun setEndFillColor(color: Int) {
        if (color != endFillColor) {
            endFillColor = color
            endFillDrawable = ColorDrawable(endFillColor)
        }
    }

    /**
     * Stays set until the next ACTION_DOWN resets it.
     */
    fun setDeveloperInitiatedScroll(developerInitiatedScroll: Boolean) {
        this.developerInitiatedScroll = developerInitiatedScroll
    }

    /**
     * Takes effect on the next nested pre-scroll, not immediately.
     */
    fun setMaintainScrollAtBottom(maintainScrollAtBottom: Boolean) {
        this.mMaintainScrollAtBottom = maintainScrollAtBottom
    }

}
