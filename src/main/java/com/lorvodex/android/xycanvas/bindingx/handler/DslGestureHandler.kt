/*
 * Keeps scrollable ancestors from taking over a touch gesture that BindingX is tracking on a view.
 * Each touch passes through onTouch. onTouch first finds the nearest scrollable ancestor and tells
 * it whether it may intercept. It then hands the event to the superclass. Interception is blocked
 * on down and move and released on up or cancel, so it lasts for exactly one gesture.
 */
package com.lorvodex.android.xycanvas.bindingx.handler

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewParent
import android.widget.GridView
import android.widget.HorizontalScrollView
import android.widget.ListView
import android.widget.ScrollView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2

import com.alibaba.android.bindingx.core.PlatformManager
import com.alibaba.android.bindingx.plugin.weex.BindingXGestureHandler
import com.lorvodex.robust.PatchProxy

/**
 * 手势处理器：触摸时阻止可滚动的父容器拦截事件
 */
open class DslGestureHandler(context: Context, manager: PlatformManager, vararg extension: Any?) : BindingXGestureHandler(context, manager, *extension) {
    /**
     * 解决父容器可滚动副View滑动冲突
     *
     */
    private fun handleParentScrollConflict(v: View, e: MotionEvent) {
        // Returns early when PatchProxy reports the call handled. Only the nearest scrollable
        // ancestor is told. Other actions, such as a second pointer going down, leave its state
        // unchanged.
        if (PatchProxy.proxyVoid2Para(v, e, this, DslGestureHandler::class.java, 40433)) return
        val scrollableParent = findScrollableParent(v) ?: return
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // 拦截默认行为，由子View处理
                scrollableParent.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_MOVE -> {
                // 滑动过程中继续阻止父View拦截
                scrollableParent.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // 恢复父View默认处理
                scrollableParent.requestDisallowInterceptTouchEvent(false)
            }
        }
    }

    /**
     * 向上查找可滚动的父容器
     */
    private fun findScrollableParent(child: View): ViewParent? {
        val patchProxyResult = PatchProxy.proxy1Para(child, this, DslGestureHandler::class.java, 40435)
        if (patchProxyResult.isSupported) return patchProxyResult.result as ViewParent?

        var parent: ViewParent? = child.parent
        // Walks outward one level at a time. The cast ends the walk at the first parent that is
        // not a View, such as the window root. For example, a button in a LinearLayout inside a
        // RecyclerView yields the RecyclerView.
        while (parent != null) {
            if (isScrollableViewParent(parent)) return parent
            parent = (parent as? View)?.parent
        }
        return null
    }

    /**
     * 判断父容器是否可滚动
     */
    private fun isScrollableViewParent(parent: ViewParent): Boolean {
        val patchProxyResult = PatchProxy.proxy1Para(parent, this, DslGestureHandler::class.java, 40437)
        if (patchProxyResult.isSupported) return patchProxyResult.result as Boolean
        // Known container types match by type alone. Any other view counts only if it is marked as
        // a scroll container or can scroll right now in some direction, so a custom view whose
        // content fits exactly is skipped.
        if (parent !is View) return false
        return when {
            parent is ScrollView -> true
            parent is HorizontalScrollView -> true
            parent is NestedScrollView -> true // AndroidX的NestedScrollView
            parent is RecyclerView -> true
            parent is ListView -> true
            parent is GridView -> true
            parent is ViewPager -> true
            parent is ViewPager2 -> true
            // 检查自定义可滚动控件
            parent.isScrollContainer ||
                    parent.canScrollVertically(1) ||
                    parent.canScrollVertically(-1) ||
                    parent.canScrollHorizontally(1) ||
                    parent.canScrollHorizontally(-1) -> true

            else -> false
        }
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        val patchProxyResult = PatchProxy.proxy2Para(v, event, this, DslGestureHandler::class.java, 40431)
        if (patchProxyResult.isSupported) return patchProxyResult.result as Boolean

        // The ancestor is told before the superclass sees the event, and the superclass result is
        // what gets returned.
        if (v != null && event != null) {
            handleParentScrollConflict(v, event)
        }
        return super.onTouch(v, event)
    }


}
