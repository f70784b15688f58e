/*
 * Holds a view weakly together with a duration and, through the second constructor, an action id
 * and key event; getView yields null once the view has been garbage collected.
 */
package com.lorvodex.smarttracking.autotrack.core

import android.view.KeyEvent
import android.view.View
import com.lorvodex.robust.PatchProxy
import java.lang.ref.WeakReference

class ActionViewInfo {

    private val viewRef: WeakReference<View>
    val durationMs: Long
    var actionId: Int? = null
    var keyEvent: KeyEvent? = null

    constructor(view: View, durationMs: Long) {
        viewRef = WeakReference(view)
        this.durationMs = durationMs
    }

    constructor(view: View, durationMs: Long, actionId: Int, keyEvent: KeyEvent?) {
        viewRef = WeakReference(view)
        this.durationMs = durationMs
        this.actionId = actionId
        this.keyEvent = keyEvent
    }

    fun getView(): View? {
        // When the PatchProxy hook reports support, its result replaces the normal lookup.
        val result = PatchProxy.proxy0Para(this, ActionViewInfo::class.java, 55598)
        if (result.isSupported) {
            return result.result as View?
        }
        return viewRef.get()
    }
}
