/*
 * Decides whether a view's visible rectangle counts as large enough when the view sits anywhere
 * inside a CoordinatorLayout; views outside one always return false.
 */
package com.lorvodex.smarttracking.autotrack.core

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

import androidx.coordinatorlayout.widget.CoordinatorLayout

object ATCoordinatorLayoutAdapter {

    fun isLargeEnoughInCoordinator(view: View, rect: Rect): Boolean {
        var isLargeEnough = false
        if (isInCoordinatorLayout(view)) {
            if (view.resources != null && view.resources.displayMetrics != null) {
                // The rect needs the view's full width and at least 40% of the screen height; for
                // example, on a 2000 px tall screen it must be at least 800 px tall.
                isLargeEnough =
                    (rect.width() >= 1.0 * view.width && rect.height() >= 0.4 * view.resources.displayMetrics.heightPixels)
            } else {
                isLargeEnough = (rect.width() >= 1.0 * view.width)
            }
        }
        return isLargeEnough
    }

    private fun isInCoordinatorLayout(view: View): Boolean {
        var parent = getParentViewGroup(view)
        // The walk stops at the first parent that is not a ViewGroup.
        while (parent != null) {
            if (parent is CoordinatorLayout) {
                return true
            }

            parent = getParentViewGroup(parent)
        }
        return false
    }

    private fun getParentViewGroup(view: View): ViewGroup? {
        val parent = view.parent
        return if (parent is ViewGroup) parent else null
    }

}
