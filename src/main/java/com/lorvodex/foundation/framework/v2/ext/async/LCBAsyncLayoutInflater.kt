/*
 * Inflates layouts on a worker thread and delivers the views to callbacks on the handler's thread
 * in request order. InflateRunnable tries the inflation and posts the request. If no view came
 * back, the handler callback inflates again with the owner's inflater. It then stores the view by
 * index and flushes the holders that are next in sequence. The counter, pending map and pool are
 * in the companion object, so all instances share them.
 */
package com.lorvodex.foundation.framework.v2.ext.async

import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import androidx.core.util.Pools
import com.lorvodex.foundation.framework.v2.ext.async.extension.ValueHolder
import io.sentry.android.core.SentryLogcatAdapter
import java.util.TreeMap

class LCBAsyncLayoutInflater(private val inflater: LayoutInflater) {

    companion object {
        /**
         * Index of the next holder to deliver; holders with higher indexes wait in pendingHolders
         * until every lower one has arrived.
         */
        private var nextIndex = 0L
        private val pendingHolders = TreeMap<Long, ValueHolder>(LayoutInflaterIndexComparator.instance)
        /**
         * Keeps at most 50 idle requests for reuse.
         */
        private val requestPool = Pools.SynchronizedPool<InflateRequest>(50)
    }

    private class InflateRunnable : Runnable {
        lateinit var request: InflateRequest
        lateinit var handler: Handler

        @RequiresApi
        override fun run() {
            try {
                // attachToRoot is false, so parent only supplies layout params; a null inflater
                // leaves view null for the UI-thread retry.
                request.view = request.inflater?.inflate(request.resId, request.parent, false)
            } catch (ex: RuntimeException) {
                // The handler inflates again on the UI thread while view is still null
                SentryLogcatAdapter.w(
                    LCBAsyncLayoutInflater::class.simpleName, "Failed to inflate resource in the background! Retrying on the UI thread",
                    ex
                )
            }
            Message.obtain(handler, 0, request).apply {
                // Asynchronous messages are not held back by sync barriers on the handler's queue.
                setAsynchronous(true)
                sendToTarget()
            }
        }
    }

    private class LayoutInflaterHandlerCallback : Handler.Callback {
        lateinit var owner: LCBAsyncLayoutInflater
        override fun handleMessage(msg: Message): Boolean {
            val request = msg.obj as InflateRequest
            if (request.view == null) {
                request.view = owner.inflater.inflate(request.resId, request.parent, false)
            }
            request.run {
                callback?.let { function3 ->
                    owner.putHolder(index, ValueHolder(function3, view ?: return@let, resId, parent))
                    // Example: indexes 1 and 2 are stored while nextIndex is 0, so nothing runs;
                    // once 0 arrives, all three callbacks run in order.
                    owner.drainPending().forEach { valueHolder ->
                        valueHolder.getCallback()(valueHolder.getView(), valueHolder.getResId(), valueHolder.getParent())
                    }
                }
                owner.recycle(this)
            }
            return true
        }
    }

    // Takes the ready holders in index order, stopping at the first missing index
    private fun drainPending() = mutableListOf<ValueHolder>().apply {
        while (true) {
            // remove returns null for a missing index, which ends the loop without advancing
            // nextIndex.
            add(pendingHolders.remove(nextIndex) ?: break)
            ++nextIndex
        }
    }

    private fun putHolder(key: Long, item: ValueHolder) {
        pendingHolders[key] = item
    }

    /**
     * Clears references so a pooled request keeps no view, parent or inflater alive.
     */
    private fun recycle(request: InflateRequest) {
        request.index = -1
        request.resId = 0
        request.parent = null
        request.inflater = null
        request.view = null
        request.callback = null
        requestPool.release(request)
    }

    private class InflateRequest {
        var index: Long = -1
        var resId = 0
        var inflater: LayoutInflater? = null
        var view: View? = null
        var parent: ViewGroup? = null
        var callback: Function3<View, Int, ViewGroup?, Unit>? = null
    }
}
