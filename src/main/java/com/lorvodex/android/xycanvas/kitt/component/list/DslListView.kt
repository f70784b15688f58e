/*
 * A RecyclerView whose touch handling can be switched off and whose interception can be claimed by
 * an outside listener. While disableScroll is set, both interception and the touch callback return
 * false, so the list does not consume the gesture.
 */
package com.lorvodex.android.xycanvas.kitt.component.list

import android.content.Context
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.android.xycanvas.render.list.OnInterceptTouchEventListener
import com.lorvodex.robust.PatchProxy

internal class DslListView(context: Context) : RecyclerView(context) {
    var onInterceptTouchEventListener: OnInterceptTouchEventListener? = null

    internal var disableScroll: Boolean = false
        get() {
            val result = PatchProxy.proxy0Para(this, DslListView::class.java, 76842)
            if (result.isSupported) {
                return result.result as Boolean
            }
            return field
        }
        set(value) {
            if (PatchProxy.proxyVoid1Para(value, this, DslListView::class.java, 76843)) {
                return
            }
            field = value
        }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        val result = PatchProxy.proxy1Para(event, this, DslListView::class.java, 76844)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (disableScroll) return false
        // Elvis binds tighter than ||, so a true from the listener short-circuits and
        // RecyclerView's own interception does not run for that event. A null listener or a false
        // result falls through to the default.
        return onInterceptTouchEventListener?.onInterceptTouchEvent(this, event)
                ?: false || super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        val result = PatchProxy.proxy1Para(e, this, DslListView::class.java, 76845)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (disableScroll) return false
        return super.onTouchEvent(e)
    }
}
