/*
 * Runs an action once, just before the next draw, and then unregisters itself. The view, the
 * action and the observer it was added to must all be set first.
 */
package com.lorvodex.android.redutils

import android.view.View
import android.view.ViewTreeObserver

class DoOnPreDrawListener : ViewTreeObserver.OnPreDrawListener {
    lateinit var view: View
    lateinit var action: (view: View) -> Unit
    lateinit var viewTreeObserver: ViewTreeObserver
    override fun onPreDraw(): Boolean {
        action(view)

        // Removing from an observer that is no longer alive throws, so the view's current observer
        // is used instead.
        if (viewTreeObserver.isAlive) {
            viewTreeObserver.removeOnPreDrawListener(this)
        } else {
            view.viewTreeObserver.removeOnPreDrawListener(this)
        }

        // Returning true lets this draw go ahead.
        return true
    }
}
