package com.qualenex.diandian.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

/**
 * Touch listener for chat text: a single tap goes to the click listener, a long press to the
 * long-click listener with the press position inside the view. Returns false from onTouch so the
 * view's own handling (links, scrolling) still runs.
 */
class SimpleGestureListener(context: Context) : View.OnTouchListener {

    fun interface OnClickListener {
        fun onClick(v: View?)
    }

    fun interface OnLongClickListener {
        fun onLongClick(v: View?, x: Float, y: Float)
    }

    private var clickListener: OnClickListener? = null
    private var longClickListener: OnLongClickListener? = null
    private var currentView: View? = null

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            val listener = clickListener ?: return false
            listener.onClick(currentView)
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            longClickListener?.onLongClick(currentView, e.x, e.y)
        }
    })

    fun setClickListener(listener: OnClickListener?): SimpleGestureListener {
        clickListener = listener
        return this
    }

    fun setLongClickListener(listener: OnLongClickListener?): SimpleGestureListener {
        longClickListener = listener
        return this
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        currentView = v
        detector.onTouchEvent(event)
        return false
    }
}
