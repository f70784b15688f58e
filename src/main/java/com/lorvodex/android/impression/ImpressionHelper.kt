/*
 * Tracks which RecyclerView children have become visible and reports them through registered
 * callbacks, optionally after a delay and once per distinct key. The configuration methods return
 * the helper for chaining, and bind then registers attach listeners on the list and its children
 * and checks every child already shown. Each check is a Runnable posted to a main-looper Handler
 * and kept in pendingRunnables by adapter position, so detaching a child or the whole list cancels
 * it. When a check runs, known keys go to the key callback, children rejected by the filter are
 * retried, and the rest reach every callback and record their key. unbind removes the listeners
 * and clears all state and configuration.
 */
package com.lorvodex.android.impression

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.xhs.log.XHSLog

/**
 * 检测RecyclerView子条目的曝光辅助类
 *
 * 用于检测RecyclerView中子条目的曝光事件，可以根据过滤条件、时间、区分重复/非重复等来检测曝光
 *
 * @param T 区分重复曝光事件的标志类型
 * @param recyclerView 指定绑定的RecyclerView
 */
class ImpressionHelper<T>(
    recyclerView: RecyclerView
) {
    /**
     * Nullable so unbind can drop the list; every access goes through a null check and stops once
     * it is cleared.
     */
    private var recyclerView: RecyclerView? = recyclerView

    private val handler = Handler(Looper.getMainLooper())

    // 子View曝光上报过滤器
    private var filter: ((position: Int, child: View) -> Boolean)? = null
    // 用子View创建唯一标志符
    private var distinctKey: ((position: Int, view: View) -> T?)? = null
    // 子View曝光上报回调
    private var impressCallback: ((position: Int, view: View, key: T) -> Unit)? = null
    // 子View最小可见延时
    private var delayMillis = 0L

    private val callbacks = mutableListOf<(position: Int, view: View) -> Unit>()
    /**
     * Keys already reported, cleared only by unbind.
     */
    private val impressed = LinkedHashSet<T>()
    // 记录要延时检测曝光的子View，子View移除时需要取消
    private val pendingRunnables = mutableMapOf<Int, Runnable>()

    /**
     * Set by bind and cleared by unbind; scheduling and detection return early while it is false.
     */
    private var bound = false

    private fun runOnMainThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block.invoke()
        } else {
            handler.post { block.invoke() }
        }
    }

    private val recyclerAttachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            // Re-attaching the list re-checks every visible child in a later main-looper message.
            handler.post { detectAllVisible(false) }
        }

        override fun onViewDetachedFromWindow(v: View) {
            // Pending checks are dropped so children hidden along with the list are not reported.
            cancelAllPending()
        }
    }

    private val childAttachListener = object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(child: View) {
            // A null list gives NO_POSITION, which scheduleImpression ignores.
            val childPosition = recyclerView?.getChildAdapterPosition(child) ?: RecyclerView.NO_POSITION
            scheduleImpression(childPosition, child, false)
        }

        override fun onChildViewDetachedFromWindow(child: View) {
            recyclerView?.let { rv ->
                val childPosition = rv.getChildAdapterPosition(child).takeIf { it != RecyclerView.NO_POSITION }
                    ?: rv.getChildLayoutPosition(child)
                cancelScheduled(childPosition)
            }
        }
    }

    private fun scheduleImpression(position: Int, child: View, immediate: Boolean) {
        if (!bound || position == RecyclerView.NO_POSITION) return
        // Only one check may be pending per position; rescheduling replaces the earlier one.
        cancelScheduled(position)
        val runnable = Runnable {
            // The Runnable removes itself on running, so the map holds only checks still waiting.
            pendingRunnables.remove(position)
            detectImpression(position, child)
        }
        pendingRunnables[position] = runnable
        // An immediate call or a zero delay runs on the next message; with withDelay(500) the
        // check runs 500 ms after the child attaches.
        if (!immediate && delayMillis != 0L) {
            handler.postDelayed(runnable, delayMillis)
        } else {
            handler.post(runnable)
        }
    }

    private fun cancelAllPending() {
        pendingRunnables.values.forEach { runnable ->
            handler.removeCallbacks(runnable)
        }
        pendingRunnables.clear()
    }

    private fun detectImpression(scheduledPosition: Int, child: View) {
        if (!bound) return
        val parent = recyclerView ?: return
        // The adapter position is read again because it can change between scheduling and running;
        // scheduledPosition is used only in the log.
        val position = parent.getChildAdapterPosition(child)
        if (position == RecyclerView.NO_POSITION) return
        try {
            val key = distinctKey?.invoke(position, child)
            // This sentinel key skips the child with no callback and no record.
            if (key == "invalid_item") return
            // 已经曝光过的条目
            if (key != null && impressed.contains(key)) {
                impressCallback?.invoke(position, child, key)
                return
            }
            // When the filter rejects a child that has a delay and is still attached, it is
            // retried every delayMillis until it passes or detaches; with no delay, it waits for
            // the next attach or range call.
            filter?.invoke(position, child)?.takeIf { !it }?.let {
                if (delayMillis > 0 && child.isAttachedToWindow) {
                    scheduleImpression(position, child, false)
                }
                return
            }
            callbacks.forEach { cb ->
                cb.invoke(position, child)
            }
            // A null key is never recorded, so that child fires the callbacks on every check.
            if (key != null) impressed.add(key)
        } catch (e: RuntimeException) {
            // A RuntimeException from a key, filter or callback is logged, not rethrown, and the
            // key stays unrecorded.
            XHSLog.errorAppLogWithThrowable(TAG, "detectImpression failed: scheduledPosition=$scheduledPosition, position=$position", e)
        }
    }

    private fun detectAllVisible(immediate: Boolean) {
        if (!bound) return
        val parent = recyclerView ?: return
        val count = parent.childCount
        for (i in 0 until count) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            scheduleImpression(position, child!!, immediate)
        }
    }

    private fun cancelScheduled(position: Int) {
        if (position == RecyclerView.NO_POSITION) return
        pendingRunnables.remove(position)?.let(handler::removeCallbacks)
    }

    /**
     * The inclusive range bypasses the delay and covers only positions with a laid-out view; (3,
     * 5) checks 3, 4 and 5.
     */
    fun impressRange(startPosition: Int, endPosition: Int) {
        impressRangeInternal(startPosition, endPosition, immediate = true)
    }

    fun impressRangeDelayed(startPosition: Int, endPosition: Int) {
        impressRangeInternal(startPosition, endPosition, immediate = false)
    }

    private fun impressRangeInternal(start: Int, end: Int, immediate: Boolean) {
        // A reversed range is ignored.
        if (start > end) return
        runOnMainThread {
            val parent = recyclerView ?: return@runOnMainThread
            val layoutManager = parent.layoutManager ?: return@runOnMainThread
            for (position in start..end) {
                val child = layoutManager.findViewByPosition(position)
                if (child != null) {
                    scheduleImpression(position, child, immediate = immediate)
                }
            }
        }
    }

    fun withFilter(filter: (position: Int, view: View) -> Boolean) = apply {
        this.filter = filter
    }


    fun withDistinctKey(distinct: (position: Int, view: View) -> T?) = apply {
        this.distinctKey = distinct
    }

    fun addCallback(callback: (position: Int, view: View) -> Unit) = apply {
        callbacks.add(callback)
    }

    // 仅返回自身，不做其他配置
    fun build() = apply {
    }

    fun withDelay(delayMillis: Long) = apply {
        // A negative delay is clamped to 0, which means no waiting.
        this.delayMillis = if (delayMillis < 0) 0 else delayMillis
    }

    fun withCallback(callback: (position: Int, view: View, key: T) -> Unit) = apply {
        this.impressCallback = callback
    }

    fun bind() = runOnMainThread {
        // Repeated calls do nothing, so the listeners are never added twice.
        if (bound) return@runOnMainThread
        val rv = recyclerView ?: return@runOnMainThread
        bound = true
        rv.addOnChildAttachStateChangeListener(childAttachListener)
        rv.addOnAttachStateChangeListener(recyclerAttachListener)
        // Children already on screen raise no attach event, so they are checked once after a post.
        rv.post { detectAllVisible(false) }
    }

    fun unbind() = runOnMainThread {
        // Both conditions must hold to skip, so a helper that is unbound but still holds its list
        // is cleared anyway.
        if (!bound && recyclerView == null) return@runOnMainThread
        bound = false
        recyclerView?.removeOnChildAttachStateChangeListener(childAttachListener)
        recyclerView?.removeOnAttachStateChangeListener(recyclerAttachListener)
        cancelAllPending()
        impressed.clear()
        callbacks.clear()
        filter = null
        distinctKey = null
        impressCallback = null
        // With the list gone, bind returns at its null check, so a helper cannot be bound again
        // after unbind.
        recyclerView = null
    }

    companion object {
        const val TAG = "dian-ImpressionHelper"
    }
}
