/*
 * Runs on the given looper and receives one message per attached item, with the position in what
 * and the view in obj. Each message is first deduplicated by a key from distinctFilter when one is
 * set, then checked by filter, and then reported to every itemShowCallback. Items failing the
 * filter are retried every delay milliseconds while delay is positive. After unbind, all callbacks
 * are dropped, so later messages report nothing.
 */
package com.lorvodex.android.xycanvas.render.list.impression

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import java.util.HashSet
import java.util.concurrent.CopyOnWriteArrayList

class ImpressionHandler<T>(
    looper: Looper,
    private var filter: ((position: Int, view: View) -> Boolean)?,
    private var itemShowCallback: CopyOnWriteArrayList<((position: Int, view: View) -> Unit)>?,
    private var distinctFilter: ((position: Int, view: View) -> T?)?,
    private var duplicateCallBack: ((position: Int, view: View, data: T) -> Unit)?,
    private val delay: Long
) : Handler(looper) {

    companion object {
        const val STATE_UNKNOWN = -1
    }

    @Volatile
    var state: Int = STATE_UNKNOWN

    /**
     * Holds the keys already reported and only grows, so each key is reported once for the life of
     * this handler. Later hits for that key go to duplicateCallBack.
     */
    private val distinctSet = HashSet<T>()

    override fun handleMessage(msg: Message) {
        handleMessageOrigin(msg)
    }

    private fun handleMessageOrigin(msg: Message?) {
        msg ?: return

        val position = msg.what
        val view = msg.obj as View
        val item = distinctFilter?.invoke(position, view)

        if (distinctFilter != null) {
            // A null key or INVALID_ITEM drops the message with no retry.
            if (item == null || item == INVALID_ITEM) return
            if (distinctSet.contains(item)) {
                duplicateCallBack?.invoke(position, view, item)
                return
            }
        }
        val filter = filter
        if (filter == null) {
            impressionItem(item, position, view)
        } else if (ImpressionManager.runOnMainThread(position, view, filter)) {
            impressionItem(item, position, view)
        } else if (delay > 0) {
            // not visible yet, check again later
            sendMessageDelayed(Message.obtain(msg), delay)
        }
    }

    private fun impressionItem(item: T?, position: Int, view: View) {
        itemShowCallback?.forEach { callback ->
            callback.invoke(position, view)
        }
        // The key is recorded only after the callbacks run, so the same key arriving later goes to
        // duplicateCallBack.
        addItemToDistinctSet(item)
    }

    private fun addItemToDistinctSet(item: T?) {
        if (distinctFilter == null) return
        item ?: return
        distinctSet.add(item)
    }

    /**
     * Clearing the list also empties it for any other holder of the same CopyOnWriteArrayList.
     */
    fun unbind() {
        filter = null
        itemShowCallback?.clear()
        itemShowCallback = null
        distinctFilter = null
        duplicateCallBack = null
    }
}
