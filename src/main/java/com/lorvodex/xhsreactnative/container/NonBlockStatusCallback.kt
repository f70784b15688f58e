/*
 * Decides whether a view sits inside a ReactViewNonBlockContainer by walking up its chain of
 * ancestors.
 */
package com.lorvodex.xhsreactnative.container

import android.view.View
import android.view.ViewGroup

import com.facebook.react.infra.ReactViewNonBlockStatusCallback
import com.lorvodex.robust.PatchProxy

class NonBlockStatusCallback : ReactViewNonBlockStatusCallback {
    override fun isNonBlocking(view: View?): Boolean {
        val proxyResult = PatchProxy.proxy1Para(
            view,
            this,
            NonBlockStatusCallback::class.java,
            63479
        )
        if (proxyResult.isSupported) return proxyResult.result as Boolean
        // Only ancestors are checked, not the view itself, so a null view or a view with no parent
        // yields false.
        var parent = view?.getParent()
        // The walk stops at the first parent that is not a ViewGroup, such as the window's root
        // ViewParent.
        while (parent != null && parent is ViewGroup) {
            if (parent is ReactViewNonBlockContainer) return true
            parent = parent.getParent()
        }
        return false
    }
}
