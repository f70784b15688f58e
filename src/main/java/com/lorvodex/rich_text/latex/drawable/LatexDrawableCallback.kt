/*
 * Connects an async LaTeX drawable to its TextView. Invalidations from any thread are moved to the
 * main thread. A change in the drawable's bounds reapplies the TextView text so layout is redone,
 * and an unchanged size only redraws. Runnables the drawable schedules go on the view's message
 * queue. The bounds field keeps a copy of the last bounds seen; init seeds it from the constructor
 * rect.
 */
package com.lorvodex.rich_text.latex.drawable

import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Looper
import android.os.SystemClock
import android.widget.TextView
import com.lorvodex.robust.PatchProxy

/**
 * Latex AsyncDrawable 的 回调
 */
class LatexDrawableCallback(val textView: TextView, rect: Rect?) : Drawable.Callback {
    private val updateRunnable = Runnable { reapplyText(this) }

    var bounds: Rect? = null

    fun postRefresh() {
        if (PatchProxy.proxyVoid0Para(this, LatexDrawableCallback::class.java, 27808)) {
            return
        }
        // Removing the runnable before posting it means several refresh requests in one main-loop
        // turn collapse into a single text reapply.
        textView.removeCallbacks(updateRunnable)
        textView.post(updateRunnable)
    }

    override fun invalidateDrawable(who: Drawable) {
        if (PatchProxy.proxyVoid1Para(who, this, LatexDrawableCallback::class.java, 27805)) {
            return
        }
        // Off the main thread the call is re-posted, and invalidateOnMainThread runs this method
        // again on the main thread, so the bounds comparison and the view work happen there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            textView.post { invalidateOnMainThread(this, who) }
            return
        }
        
        val currentBounds = who.bounds
        
        // 1. 如果尺寸变化（比如从0变到实际尺寸），必须触发重排和重绘
        // 2. 如果尺寸没变，只需要重绘
        if (bounds != currentBounds) {
            postRefresh() // 触发重排
            bounds = Rect(currentBounds) // 必须创建新对象，避免引用旧的边界
        } else {
            textView.postInvalidate()
        }
    }

    override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
        if (PatchProxy.proxyVoid3Para(who, what, `when`, this, LatexDrawableCallback::class.java, 27806)) {
            return
        }
        // The when argument is an uptimeMillis timestamp, so when equal to now plus 16 gives a
        // delay of 16 ms.
        val delay = `when` - SystemClock.uptimeMillis()
        textView.postDelayed(what, delay)
    }

    override fun unscheduleDrawable(who: Drawable, what: Runnable) {
        if (PatchProxy.proxyVoid2Para(who, what, this, LatexDrawableCallback::class.java, 27807)) {
            return
        }
        textView.removeCallbacks(what)
    }

    companion object {
        private fun invalidateOnMainThread(receiver: LatexDrawableCallback, drawable: Drawable) {
            if (PatchProxy.proxyVoid2Para(receiver, drawable, null, LatexDrawableCallback::class.java, 27810)) {
                return
            }
            receiver.invalidateDrawable(drawable)
        }

        /**
         * Setting the text to its own value makes the TextView rebuild its layout, which picks up
         * the drawable's new size.
         */
        private fun reapplyText(receiver: LatexDrawableCallback) {
            if (PatchProxy.proxyVoid1Para(receiver, null, LatexDrawableCallback::class.java, 27809)) {
                return
            }
            receiver.textView.text = receiver.textView.text
        }
    }

    init {
        bounds = Rect(rect)
    }
}
