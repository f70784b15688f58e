/*
 * Turns child attach and detach events into delayed messages on an ImpressionHandler, keyed by
 * adapter position in Message.what. Attaching schedules a check after delay, with the view as
 * payload. Detaching cancels any pending message for that position, so a view scrolled away before
 * the delay ends is not reported.
 */
package com.lorvodex.android.xycanvas.render.list.impression

import android.os.Message
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ImpressionChildAttachStateChangeListener<T>(
        val rv: RecyclerView?,
        private val delay: Long = 0,
        private val handler: ImpressionHandler<T>?
) : RecyclerView.OnChildAttachStateChangeListener {

    override fun onChildViewDetachedFromWindow(view: View) {
        rv?.let { rvInstance ->
            val adapterPosition = rvInstance.getChildAdapterPosition(view)
            // Falls back to the layout position when the adapter position is -1, as during
            // removal, so the pending message can still be found.
            removeAction(
                    if (adapterPosition == -1) rvInstance.getChildLayoutPosition(view) else adapterPosition
            )
        }
    }

    override fun onChildViewAttachedToWindow(view: View) {
        rv ?: return
        val position = rv.getChildAdapterPosition(view)
        addAction(position, view)
    }

    private fun removeAction(position: Int) {
        handler?.removeMessages(position)
    }

    private fun addAction(position: Int, view: View) {
        // Clearing first keeps at most one pending message per position when a view is attached
        // again.
        removeAction(position)
        val msg = Message.obtain(handler, position).also {
            it.what = position
            it.obj = view
        }
        handler?.sendMessageDelayed(msg, delay)
    }
}
