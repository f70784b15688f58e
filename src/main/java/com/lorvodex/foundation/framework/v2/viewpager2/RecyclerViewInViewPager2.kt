/*
 * Lets this RecyclerView sit inside a ViewPager2 without the two fighting over drags. On each
 * touch event it tells the parent whether it may intercept, then hands the event on to normal
 * handling. Vertical drags, and horizontal drags this list can still scroll, stay here. Horizontal
 * drags at the list's edge go to the parent so it can change the page.
 */
package com.lorvodex.foundation.framework.v2.viewpager2

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

open class RecyclerViewInViewPager2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    // 点击的坐标
    private var downX = 0
    private var downY = 0

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x.toInt()
                downY = ev.y.toInt()
                // ACTION_DOWN 的时候就让 父 View 不要拦截事件
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                // 每次进行移动的时候，计算移动的距离
                val moveX = ev.x.toInt()
                val moveY = ev.y.toInt()

                val disX = moveX - downX
                val disY = moveY - downY

                // 左右滑动时，自身还能横向滚动才不让父 View 拦截
                if (abs(disX) > abs(disY)) {
                    // A finger going left gives a positive direction. For example, down at x=300
                    // and move to x=250 checks scrolling by +50. If the list is already at its
                    // end, the parent gets the drag.
                    if (canScrollHorizontally(downX - moveX)) {
                        parent.requestDisallowInterceptTouchEvent(true)
                    } else {
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                } else { // 上下滑动
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            }
            MotionEvent.ACTION_UP -> {
                // Lifting or cancelling gives interception back to the parent for the next
                // gesture.
                parent.requestDisallowInterceptTouchEvent(false)
            }
            MotionEvent.ACTION_CANCEL -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.dispatchTouchEvent(ev)

    }

}
