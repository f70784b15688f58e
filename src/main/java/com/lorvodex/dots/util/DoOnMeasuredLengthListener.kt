/*
 * Waits for a view's height or width to become positive, then removes itself and passes that
 * length to the callback once.
 */
package com.lorvodex.dots.util

import android.view.View
import android.view.ViewTreeObserver

class DoOnMeasuredLengthListener(
    private val measureHeight: Boolean,
    private val view: View,
    private val callback: (Int) -> Unit,
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        if (measureHeight) {
            if (view.height > 0) {
                view.viewTreeObserver.removeOnPreDrawListener(this)
                callback.invoke(view.height)
            }
        } else {
            if (view.width > 0) {
                view.viewTreeObserver.removeOnPreDrawListener(this)
                callback.invoke(view.width)
            }
        }
        // Drawing is never blocked, and while the length is zero the listener stays and checks
        // again before each frame.
        return true
    }
}
