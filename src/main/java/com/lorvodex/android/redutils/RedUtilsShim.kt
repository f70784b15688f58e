/*
 * Adds View and ViewGroup extension helpers for moving a view to a new parent, converting dp to
 * pixels and setting visibility. Each helper first calls PatchProxy and returns early, with its
 * result where one is expected, when PatchProxy handles the call.
 */
package com.lorvodex.android.redutils

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import com.lorvodex.robust.PatchProxy
import kotlin.math.roundToInt

// The file facade class RedUtilsShimKt cannot be referenced directly from Kotlin, so it is looked up by name.
fun ViewGroup.moveViewToGroup(view: View, layoutParams: ViewGroup.LayoutParams? = null) {
    if (PatchProxy.proxyVoid3Para(
            this,
            view,
            layoutParams,
            null,
            Class.forName("com.lorvodex.android.redutils.RedUtilsShimKt"),
            1583
        )
    ) return
    (view.parent as? ViewGroup)?.removeView(view)
    // The view was detached from its old parent just above, since addView rejects a child that
    // still has a parent. A null layoutParams adds the view with its existing or default params.
    if (layoutParams == null) {
        addView(view)
    } else {
        addView(view, layoutParams)
    }
}

/**
 * Rounds dp times the system display density to the nearest pixel. For example, 4.5f at density
 * 2.0 gives 9, and 1.3f at density 1.5 gives 1.95, which rounds to 2.
 */
fun Float.dpToPx(): Int {
    return PatchProxy.proxy1Para(
        this, null,
        Class.forName("com.lorvodex.android.redutils.RedUtilsShimKt"), 1575
    ).let {
        if (it.isSupported) {
            it.result as Int
        } else (this * Resources.getSystem().displayMetrics.density).roundToInt()
    }
}

fun View.hide() {
    if (PatchProxy.proxyVoid1Para(this, null, Class.forName("com.lorvodex.android.redutils.RedUtilsShimKt"), 1581)) return
    visibility = View.GONE
}

fun View.show() {
    if (PatchProxy.proxyVoid1Para(this, null, Class.forName("com.lorvodex.android.redutils.RedUtilsShimKt"), 1578)) return
    visibility = View.VISIBLE
}
