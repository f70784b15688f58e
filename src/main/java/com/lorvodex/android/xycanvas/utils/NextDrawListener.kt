package com.lorvodex.android.xycanvas.utils

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewTreeObserver

/**
 * Runs a block once, on the next draw of a view, then takes itself off the view tree observer.
 */
class NextDrawListener(private val view: View, private val onDrawCallback: () -> Unit) : ViewTreeObserver.OnDrawListener {

    private val handler = Handler(Looper.getMainLooper())
    private var invoked = false

    override fun onDraw() {
        if (invoked) return
        invoked = true
        handler.post {
            view.viewTreeObserver.removeOnDrawListener(this)
            onDrawCallback()
        }
    }

    companion object {
        fun onNextDraw(view: View, onDrawCallback: () -> Unit) {
            view.viewTreeObserver.addOnDrawListener(NextDrawListener(view, onDrawCallback))
        }
    }
}
