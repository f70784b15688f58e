/*
 * Wraps a single scrollable child and, on every intercepted touch, decides whether its parent may
 * take over the gesture. onInterceptTouchEvent passes each event to handleTouchForParent before
 * the normal FrameLayout interception runs. A DOWN records the start point and blocks parent
 * interception. Each later MOVE that passes the touch slop compares the weighted drag against the
 * child's scroll axis and sets the parent's disallow flag. downX and downY carry state from DOWN
 * to MOVE, so MOVE deltas only make sense after a DOWN reaches this view.
 */
package com.lorvodex.redview.scroll

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

import com.lorvodex.rebeka.dots.R
import kotlin.math.absoluteValue
import kotlin.math.sign

/**
 * 想到一个简单处理嵌套滑动事件冲突的方法，不需要知道嵌套的子view是怎样的
 */
class NestedScrollConflictFixHostView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Holds RecyclerView.HORIZONTAL or VERTICAL. It stays HORIZONTAL only when the view is built
     * without attributes, because the XML path requires the value.
     */
    private var scrollOrientation = RecyclerView.HORIZONTAL //当前的视图滚动方向
    /**
     * When true, a drag along the child's axis goes back to the parent once the child cannot
     * scroll further that way.
     */
    private var enablePassEventToParentWhenCantNotScroll = true
    private var downX: Float = 0f
    private var downY: Float = 0f
    private var touchSlop: Int = 0 //判定为拖动的最小移动像素数

    init {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        attrs?.let {
            val tArray = context.obtainStyledAttributes(it, R.styleable.NestedScrollConflictFixHostView)
            scrollOrientation = tArray.getInteger(R.styleable.NestedScrollConflictFixHostView_childScrollOrientation, -1)
            enablePassEventToParentWhenCantNotScroll = tArray.getBoolean(R.styleable.NestedScrollConflictFixHostView_enablePassEventToParentWhenCantNotScroll, true)
            // A missing childScrollOrientation attribute leaves -1 here and makes inflation fail.
            if (scrollOrientation == -1) throw Exception("parentScrollOrientation 必须初始化")
            tArray.recycle()
        }
    }

    /**
     * pixels，向下或者向右滑动是负值，向上或者向左是正值
     *
     * @return true视图还可以继续滑动，false滑动到头了
     */
    private fun canChildScroll(scrollOrientation: Int, pixels: Float): Boolean {
        // pixels 5f gives direction -1, which asks whether the child can scroll toward its start.
        // pixels -5f asks toward its end, and 0f gives direction 0.
        val direction = -sign(pixels.toDouble()).toInt()
        return when (scrollOrientation) {
            // With no child, the view counts as unable to scroll.
            RecyclerView.HORIZONTAL -> getChild()?.canScrollHorizontally(direction) ?: false
            RecyclerView.VERTICAL -> getChild()?.canScrollVertically(direction) ?: false
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * 是否传递点击事件交给父控件处理,
     * @param event ev
     */
    private fun handleTouchForParent(event: MotionEvent) {
        //还可以继续滚动时，仍然请求不拦截事件
        if (!canChildScroll(scrollOrientation, -1f) && !canChildScroll(scrollOrientation, 1f)) return
        // This point is reached only when the child can scroll in at least one direction;
        // otherwise the parent's flag is never touched.
        if (event.action == MotionEvent.ACTION_DOWN) {
            downX = event.x
            downY = event.y
            // Parent interception is blocked from the start, so the parent cannot take the gesture
            // before its direction is known.
            parent.requestDisallowInterceptTouchEvent(true)
        } else if (event.action == MotionEvent.ACTION_MOVE) {
            //记录滑动轨迹
            val moveX = event.x
            val moveY = event.y
            val deltaX = moveX - downX
            val deltaY = moveY - downY
            val isHorizontalScroll = scrollOrientation == RecyclerView.HORIZONTAL
            // The child's own axis is weighted by half, so a drag must be clearly along it to stay
            // with the child. For a horizontal child, dx 20 and dy 12 become 10 and 12, so the
            // gesture counts as vertical.
            val absWidth = deltaX.absoluteValue * if (isHorizontalScroll) 0.5f else 1f
            val absHeight = deltaY.absoluteValue * if (isHorizontalScroll) 1f else 0.5f
            // While both weighted values stay within touch slop nothing changes, and the disallow
            // set at DOWN stays in force.
            if (absWidth > touchSlop || absHeight > touchSlop) {
                // On a tie, a horizontal child keeps the gesture but a vertical child gives it to
                // the parent, because one check uses > and the other >=.
                val passEventToParent = (isHorizontalScroll && absHeight > absWidth)
                        || (!isHorizontalScroll && absWidth >= absHeight)
                //如果这个方向的滚动和当前父控件滚动方向一致,允许父控件拦截
                if (passEventToParent) {
                    parent.requestDisallowInterceptTouchEvent(false)
                } else if (enablePassEventToParentWhenCantNotScroll) {
                    //如果当前子控件在这个方向不能继续滚动，则交还事件让父控件去处理
                    val delta = if (isHorizontalScroll) deltaX else deltaY
                    // The sign of delta picks the direction checked, so a child already at its end
                    // in the drag direction releases the gesture to the parent.
                    if (canChildScroll(scrollOrientation, delta)) {
                        parent.requestDisallowInterceptTouchEvent(true)
                    } else {
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                } else {
                    // With passing disabled, drags along the child's axis stay with the child even
                    // when it is at its end.
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            }
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        handleTouchForParent(ev)
        // Defers to FrameLayout's own interception; the work above only toggles the parent's
        // disallow flag.
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Only the first child is asked whether it can scroll.
     */
    private fun getChild(): View? {
        return if (childCount > 0) getChildAt(0) else null
    }
}
