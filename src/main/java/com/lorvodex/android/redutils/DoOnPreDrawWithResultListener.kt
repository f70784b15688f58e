/*
 * Runs an action once before the next draw, unregisters itself, and returns the action's result to
 * the framework. The view, the action and the observer must all be set first.
 */
package com.lorvodex.android.redutils

import android.view.View
import android.view.ViewTreeObserver

class DoOnPreDrawWithResultListener :
    ViewTreeObserver.OnPreDrawListener {
    lateinit var view: View
    lateinit var action: (view: View) -> Boolean
    lateinit var viewTreeObserver: ViewTreeObserver
    override fun onPreDraw(): Boolean {
        val result = action(view)

        if (viewTreeObserver.isAlive) {
            viewTreeObserver.removeOnPreDrawListener(this)
        } else {
            view.viewTreeObserver.removeOnPreDrawListener(this)
        }

        // If the action returns false, the framework cancels this draw pass.
        return result
    }
}
