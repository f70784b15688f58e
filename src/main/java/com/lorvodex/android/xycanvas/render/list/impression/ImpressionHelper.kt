/*
 * Tracks item impressions in a RecyclerView, with the tracking work run on one background
 * HandlerThread shared by all helpers. The withDelay, withFilter, withDistinct and
 * withImpressionCall methods store settings. bind() then builds an ImpressionHandler on that
 * thread's looper from those settings and registers an ImpressionChildAttachStateChangeListener on
 * the list. unbind() removes the listener, clears the settings and drops pending handler messages.
 * When the list's context is an Activity, unbind() also runs once that Activity is destroyed.
 */
package com.lorvodex.android.xycanvas.render.list.impression

import android.app.Activity
import android.os.HandlerThread
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor
import com.midenor.android.dsl.jsengine.log.Logger
import java.util.concurrent.CopyOnWriteArrayList

class ImpressionHelper<T>(private var rv: RecyclerView?) {
    companion object {
        // Shared by all helpers; recreated in bind() if it has died.
        @JvmStatic
        private var handlerThread: HandlerThread? = try {
            LightExecutor.createHandlerThread("XYCanvasImpression", 10).apply {
                start()
            }
        } catch (e: Throwable) {
            Logger.logError("ImpressionHelper", e) { "创建HandlerThread异常：${e.message}" }
            null
        }
    }

    private var handler: ImpressionHandler<T>? = null
    private var childAttachStatusListener: ImpressionChildAttachStateChangeListener<T>? = null
    private var filter: ((position: Int, view: View) -> Boolean)? = null
    private var delay = 0L
    private var duplicateCallBack: ((position: Int, view: View, distinct: T?) -> Unit)? = null
    private var distinctFilter: ((position: Int, view: View) -> T?)? = null
    /**
     * Callbacks build up rather than replace one another, and each one added stays until unbind()
     * clears the list.
     */
    private val itemImpressionCallback by lazy { CopyOnWriteArrayList<(position: Int, view: View) -> Unit>() }

    init {
        // The destroy hook is registered only when the list's context is itself an Activity, so
        // other contexts must call unbind() themselves.
        val context = rv?.context
        if (context != null && context is Activity) {
            XYUtilsCenter.getActivityLifecycle().addOnActivityDestroyedListener(context, object : XYUtilsCenter.OnActivityDestroyedListener {
                override fun onActivityDestroyed(activity: Activity) {
                    unbind()
                }
            })
        }
    }

    fun bind() {
        if (handlerThread == null) return
        try {
            // The thread is shared, so a restart here also becomes the thread that all later
            // bind() calls use.
            if (!handlerThread!!.isAlive) {
                handlerThread = LightExecutor.createHandlerThread("XYCanvasImpression", 10)
                handlerThread!!.start()
            }
            // The delay, filter, distinct filter and duplicate callback are handed over as they
            // are now, so with* calls made after bind() do not reach this handler. The callback
            // list, however, is passed as the same list instance.
            handler = ImpressionHandler(
                handlerThread!!.looper,
                filter,
                itemImpressionCallback,
                distinctFilter,
                duplicateCallBack,
                delay
            )
            childAttachStatusListener = ImpressionChildAttachStateChangeListener(
                rv,
                delay,
                handler
            ).apply {
                rv?.addOnChildAttachStateChangeListener(this)
            }
        } catch (e: Throwable) {
            Logger.logError("ImpressionHelper", e) { "ImpressionHelper.bind异常:${e.message}" }
        }
    }

    fun unbind() {
        // A null listener means "not bound", so calling this before bind() or a second time does
        // nothing.
        childAttachStatusListener ?: return
        rv?.removeOnChildAttachStateChangeListener(childAttachStatusListener!!)
        rv = null
        itemImpressionCallback.clear()
        filter = null
        distinctFilter = null
        duplicateCallBack = null
        // Queued messages are removed before the handler is unbound, so no delayed work is still
        // waiting once unbind() returns.
        handler?.removeCallbacksAndMessages(null)
        handler?.unbind()
        handler = null
        childAttachStatusListener = null
    }

    fun withDelay(time: Long): ImpressionHelper<T> {
        this.delay = time
        return this
    }

    fun withDistinct(distinct: (position: Int, view: View) -> T?): ImpressionHelper<T> {
        this.distinctFilter = distinct
        return this
    }

    fun withFilter(filter: (position: Int, view: View) -> Boolean): ImpressionHelper<T> {
        this.filter = filter
        return this
    }

    fun withImpressionCall(impressionCallback: (position: Int, view: View) -> Unit): ImpressionHelper<T> {
        itemImpressionCallback.add(impressionCallback)
        return this
    }
}
