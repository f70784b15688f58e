/*
 * Splits one fling between an outer ReactNestedScrollView and an inner scrollable view found under
 * the touched view. fling() locates that inner view, starts the OverScroller from its scroll
 * position and seeds lastScrollY. Each stepFling() call turns the scroller's advance into a delta
 * dy and shares it between both views, depending on where the inner view's top sits relative to
 * the tab bar. Any delta neither view can absorb aborts the scroller; while it is still running,
 * stepFling posts another animation invalidate on the outer view. A touch-down in handleTouchEvent
 * aborts the fling and drops the target.
 */
package com.lorvodex.xhsreactnative.plugin.nestedscrollview

import com.facebook.react.views.scroll.setMaintainScrollAtBottom
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.OverScroller
import android.widget.ScrollView
import androidx.core.view.ViewCompat
import com.facebook.react.views.scroll.ReactScrollView
import com.facebook.react.views.scroll.ReactScrollViewHelper
import com.google.gson.reflect.TypeToken
import com.lorvodex.configcenter.XYConfigCenter
import com.lorvodex.configcenter.getDefaultCenter
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.lang.reflect.Type
import java.util.LinkedList
import kotlin.math.abs
import kotlin.math.min

/**
 * 子 ScrollView 的 fling 由外层 ReactNestedScrollView 与子 ScrollView 共同消费
 */
class NestedScrollFlingHelper(mNestedScrollView: ReactNestedScrollView) {
    /**
     * Its Y bounds are unlimited, so it never clamps; the real limits come from how far each view
     * actually scrolls in stepFling.
     */
    @JvmField
    val scroller: OverScroller = OverScroller(mNestedScrollView.context)
    /**
     * Scroller Y from the previous step. For example, lastScrollY 200 and currY 230 give dy = 30,
     * which moves content down.
     */
    @JvmField
    var lastScrollY = 0
    /**
     * Inner scrollable chosen by fling(); set to null on touch-down.
     */
    @JvmField
    var scrollTarget: ViewGroup? = null
    @JvmField
    val scrollView = mNestedScrollView

    fun stepFling() {
        if (PatchProxy.proxyVoid0Para(this, NestedScrollFlingHelper::class.java, 67067)) {
            return
        }
        if (scroller.isFinished) return
        // Advances currY to the current animation time; without this call, dy would stay 0.
        scroller.computeScrollOffset()
        val currY = scroller.currY
        var dy = currY - lastScrollY
        lastScrollY = currY

        val lctIW = IntArray(2)
        val lctIWChild = IntArray(2)
        scrollView.getLocationInWindow(lctIW)
        scrollView.mLocationInWindowY = lctIW[1]
        scrollTarget?.getLocationInWindow(lctIWChild)
        // Inner view's window top, minus the outer view's window top, minus the tab bar height.
        // For example, 500 - 100 - 60 = 340 means the inner view is still 340 px below the bar; 0
        // means it touches the bar; negative means it has passed above it.
        val secondTabBarRelateTop = lctIWChild[1] - scrollView.mLocationInWindowY - scrollView.mTabBarHeight
        // Direction of dy (-1, 0 or 1), used to restore the sign after clamping magnitudes with
        // abs.
        val toTop = (Math.signum(dy.toDouble()))

        // How far the outer view has scrolled past mFirstScrollViewTopY plus the tab bar; positive
        // values bound how far it may scroll back up.
        val insideTopBar = (
            scrollView.scrollY -
                scrollView.mFirstScrollViewTopY -
                scrollView.mTabBarHeight
            )
        // 1. secondScroll
        if (scrollTarget != null) {
            // 2. rnnSv & secondScroll
            val secondScroll = scrollTarget ?: return

            if (secondTabBarRelateTop == 0) {
                // 2.1 secondScroll top reaches tabBar
                if (dy > 0 && secondScroll.canScrollVertically(1) ||
                    dy < 0 && secondScroll.canScrollVertically(-1)) {
                    // can scroll down or up: secondScroll consumes first
                    dy = scrollAndGetRemainder(dy, secondScroll)
                }

                if (dy != 0) {

                    // For example, insideTopBar 40 and dy -100 give lastDy -40, so the outer view
                    // scrolls up at most 40 px.
                    val lastDy: Int = if (insideTopBar > 0 && dy < 0) {
                        // scrolling up: scrollview consumes at most the distance above tabBar
                        (toTop * min(abs(dy), abs(insideTopBar))).toInt()
                    } else {
                        dy
                    }
                    // With lastDy -40 fully consumed (remainder 0), dy becomes -100 - (-40) = -60
                    // left over.
                    val remainder = scrollAndGetRemainder(lastDy, scrollView)
                    // calculate actual consumed dy
                    dy -= lastDy - remainder
                }
            } else {
                // 2.2 secondScroll not at tabBar
                val lastDy: Int
                // For example, a gap of 340 with dy 500 gives lastDy 340, so the outer view stops
                // exactly where the inner view reaches the bar; with dy 100, it takes all 100.
                if (secondTabBarRelateTop < 0 && dy < 0 || secondTabBarRelateTop > 0 && dy > 0 && insideTopBar < 0) {
                    // scrollview consumes at most the distance between secondScroll and tabBar
                    lastDy = (toTop * min(abs(dy), abs(secondTabBarRelateTop))).toInt()
                } else if (secondTabBarRelateTop > 0 && dy < 0 && insideTopBar >= 0) {
                    // scrollview consumes at most the distance above tabBar
                    lastDy = (toTop * min(abs(dy), abs(insideTopBar))).toInt()
                } else {
                    // scrollview takes all
                    lastDy = dy
                }

                val remainder = scrollAndGetRemainder(lastDy, scrollView)
                // calculate actual consumed dy
                dy -= lastDy - remainder

                // the rest goes to secondScroll
                if (dy != 0) {
                    // Anything the inner view also cannot take stays in dy and ends the fling
                    // below.
                    dy = scrollAndGetRemainder(dy, secondScroll)
                }
            }
        } else {
            // 3. no secondScroll
            if (scrollView.mScrollEnabled) {
                // Scrolling of the outer view is skipped when mScrollEnabled is false, leaving all
                // of dy in place.
                dy = scrollAndGetRemainder(dy, scrollView)
            }

            dy = scrollAndGetRemainder(dy, scrollTarget)
        }

        // A fully absorbed step (dy 0) starts the momentum event pair once; a step with leftover
        // dy ends it, and that same leftover aborts the scroller just below.
        if (scrollView.mScrollEnabled && !scrollView.mDragging) {
            // if not dragging
            if (dy == 0 &&
                !scrollView.mStartMomentumScroll &&
                scrollView.mSendMomentumEvents
            ) {
                scrollView.mStartMomentumScroll = true
                ReactScrollViewHelper.emitScrollMomentumBeginEvent(scrollView, 0, dy)
            } else if (dy != 0 &&
                scrollView.mStartMomentumScroll &&
                scrollView.mSendMomentumEvents
            ) {
                scrollView.mStartMomentumScroll = false
                ReactScrollViewHelper.emitScrollMomentumEndEvent(scrollView)
            }
        }
        // nothing can consume the rest, stop the fling
        if (dy != 0) {
            stopFling()
        }


        if (!scroller.isFinished) {
            ViewCompat.postInvalidateOnAnimation(scrollView)
        } else {
            // Reached both when the scroller runs out and after stopFling, so an open momentum
            // sequence is always closed here.
            if (scrollView.mStartMomentumScroll && scrollView.mSendMomentumEvents) {
                scrollView.mStartMomentumScroll = false
                ReactScrollViewHelper.emitScrollMomentumEndEvent(scrollView)
            }
        }
    }

    /**
     * A null event yields a null action and does nothing; only ACTION_DOWN is handled.
     */
    fun handleTouchEvent(event: MotionEvent?) {
        if (PatchProxy.proxyVoid1Para(event, this, NestedScrollFlingHelper::class.java, 67073)) {
            return
        }
        val action = event?.actionMasked
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                // stop fling when actively click down
                stopFling()
                scrollTarget = null
            }

            else -> {
            }
        }
    }

    /**
     * Depth-first search that returns the view itself if it is a ScrollView or
     * ReactNestedScrollView. Otherwise it searches the children from last to first, so a later
     * sibling's match wins. Non-ViewGroups yield null.
     */
    fun findScrollableViewDfs(target: View): ViewGroup? {
        val result: PatchProxyResult = PatchProxy.proxy1Para(target, this, NestedScrollFlingHelper::class.java, 67058)
        if (result.isSupported) {
            return result.result as ViewGroup?
        }
        if (target !is ViewGroup) {
            return null
        }
        if (target is ScrollView || target is ReactNestedScrollView) {
            return target
        }
        if (target.childCount > 0) {
            // reverse order, so the last child is found first
            for (index in target.childCount - 1 downTo 0) {
                val childView = target.getChildAt(index)
                val scrollableView = findScrollableViewDfs(childView)
                if (scrollableView != null) return scrollableView
            }
        }
        return null
    }

    /**
     * Breadth-first search from root, capped at scroll_view_detect_count dequeued views (default
     * 100). Each poll counts, whether or not it matches. Only ViewGroup children are enqueued, so
     * leaf views are never examined.
     */
    fun findScrollableViewBfs(root: View): ViewGroup? {
        val result: PatchProxyResult = PatchProxy.proxy1Para(root, this, NestedScrollFlingHelper::class.java, 67060)
        if (result.isSupported) {
            return result.result as ViewGroup?
        }
        if (root !is ViewGroup) {
            return null
        }
        val center: XYConfigCenter = getDefaultCenter()
        val type: Type = object : TypeToken<Int>() {}.type
        val scrollViewMaxCount = (center.getValueJustOnce("scroll_view_detect_count", type, 100) as Number).toInt()
        val queue = LinkedList<View>()
        queue.add(root)

        var count = 0
        while (queue.isNotEmpty() && count < scrollViewMaxCount) {
            val view = queue.poll()
            if (view is ScrollView || view is ReactNestedScrollView) {
                return view as ViewGroup
            }
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    val child = view.getChildAt(i)
                    if (child is ViewGroup) {
                        queue.add(child)
                    }
                }
            }
            count++
        }
        return null
    }

    /**
     * Returns true only when a target with at least one child was found and the scroller started.
     */
    fun fling(target: View, velocityY: Float): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy2Para(target, velocityY, this, NestedScrollFlingHelper::class.java, 67052)
        if (result.isSupported) {
            return (result.result as Boolean)
        }
        // Handled once: the outer flag is cleared afterwards, so later flings skip this search.
        if (scrollView.mMaintainScrollAtBottom == true) {
            var childView = scrollView.getChildAt(0)
            childView = findScrollableViewBfs(childView)
            if (childView is ReactScrollView) {
                childView.setMaintainScrollAtBottom(true)
            }
            scrollView.mMaintainScrollAtBottom = false
        }
        scrollTarget = findScrollableViewDfs(target)
        scrollTarget?.also { scrollTarget ->
            if (scrollTarget.childCount > 0) {
                scrollView.registerChildScrollView(scrollTarget)
                val toTop = Math.signum(velocityY)
                // Starts from the target's own scroll position, which syncLastScrollY copies into
                // lastScrollY, so the first step's dy measures only the scroller's advance.
                scroller.fling(
                    scrollTarget.scrollX,
                    scrollTarget.scrollY,
                    0,
                    (toTop * abs(velocityY)).toInt(),
                    0,
                    0,
                    Int.MIN_VALUE,
                    Int.MAX_VALUE
                )
                syncLastScrollY()
                return true
            }
        }
        return false
    }

    fun syncLastScrollY() {
        if (PatchProxy.proxyVoid0Para(this, NestedScrollFlingHelper::class.java, 67065)) {
            return
        }
        // Requires scrollTarget to be set; fling() calls this only right after assigning it. The
        // posted invalidate starts the stepping.
        lastScrollY = scrollTarget!!.scrollY
        ViewCompat.postInvalidateOnAnimation(scrollView)
    }

    /**
     * Returns the part of dy the view did not scroll. For example, a view whose scrollBy clamps at
     * 1000, sitting at 950 with dy 80, ends at 1000 and returns 80 - 50 = 30. The view must be
     * non-null.
     */
    fun scrollAndGetRemainder(dy: Int, view: View?): Int {
        val result: PatchProxyResult = PatchProxy.proxy2Para(dy, view, this, NestedScrollFlingHelper::class.java, 67071)
        if (result.isSupported) {
            return result.result as Int
        }
        val oldScrollY = view!!.scrollY
        // <0 scroll up
        view.scrollBy(0, dy)
        return dy - (view.scrollY - oldScrollY)
    }

    fun stopFling() {
        if (PatchProxy.proxyVoid0Para(this, NestedScrollFlingHelper::class.java, 67072)) {
            return
        }
        // Makes scroller.isFinished true, so the next check in stepFling takes the finished
        // branch.
        scroller.abortAnimation()
    }
}
