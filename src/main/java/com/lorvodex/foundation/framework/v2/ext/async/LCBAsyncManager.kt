/*
 * Inflates views on a worker thread through a per-request LCBLayoutInflater and Context, then
 * delivers them to callbacks on the handler's thread in index order. InflateRunnable attempts the
 * inflation and posts the request as a message. ManagerHandlerCallback repeats the inflation if
 * view is still null, stores a holder by index and drains the ready run. The ordering counter,
 * pending map and pool live in the companion object and are shared by all instances.
 */
package com.lorvodex.foundation.framework.v2.ext.async

import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import androidx.core.util.Pools
import com.lorvodex.foundation.framework.v2.ext.async.extension.ValueHolder
import io.sentry.android.core.SentryLogcatAdapter
import java.util.TreeMap

class LCBAsyncManager() {

    companion object {
        private var nextIndex = 0L
        private val pendingHolders = TreeMap<Long, ValueHolder>(ManagerIndexComparator.instance)
        private val requestPool = Pools.SynchronizedPool<InflateRequest>(50)
    }

    private class InflateRunnable : Runnable {
        lateinit var request: InflateRequest
        lateinit var handler: Handler

        @RequiresApi
        override fun run() {
            try {
                // view stays null when context or layoutInflater is unset; resId is not passed to
                // inflate and only reaches the callback.
                request.view = request.context?.let {
                    request.layoutInflater?.inflate(it, request.parent, false)
                }
            } catch (ex: RuntimeException) {
                // A failure here is only logged; the handler callback sees the null view and
                // retries on its own thread.
                SentryLogcatAdapter.w(
                    LCBAsyncManager::class.simpleName, "Failed to inflate resource in the background! Retrying on the UI thread",
                    ex
                )
            }
            Message.obtain(handler, 0, request).apply {
                setAsynchronous(true)
                sendToTarget()
            }
        }
    }

    private class ManagerHandlerCallback : Handler.Callback {
        lateinit var owner: LCBAsyncManager
        override fun handleMessage(msg: Message): Boolean {
            val request = msg.obj as InflateRequest
            if (request.view == null) {
                // The retry uses the same context and layoutInflater as the background attempt.
                request.view = request.context?.let {
                    request.layoutInflater?.inflate(it, request.parent, false)
                }
            }
            request.run {
                callback?.let { function3 ->
                    owner.putHolder(index, ValueHolder(function3, view ?: return@let, resId, parent))
                    // Example: with nextIndex 2 and holders 2, 3 and 5 stored, callbacks for 2 and
                    // 3 run and nextIndex stops at 4.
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
            // A missing index ends the loop, leaving nextIndex pointing at it.
            add(pendingHolders.remove(nextIndex) ?: break)
            ++nextIndex
        }
    }

    private fun putHolder(key: Long, item: ValueHolder) {
        // A holder already stored under the same key is replaced.
        pendingHolders[key] = item
    }

    /**
     * Nulls every reference before release so an idle pooled request keeps no context, view or
     * parent alive.
     */
    private fun recycle(request: InflateRequest) {
        request.index = -1
        request.resId = 0
        request.parent = null
        request.context = null
        request.layoutInflater = null
        request.view = null
        request.callback = null
        requestPool.release(request)
    }

    private class InflateRequest {
        var index: Long = -1
        var resId = 0
        var layoutInflater: LCBLayoutInflater<out View>? = null
        var context: Context? = null
        var view: View? = null
        var parent: ViewGroup? = null
        var callback: Function3<View, Int, ViewGroup?, Unit>? = null
    }
}
