/*
 * Adds a Context extension that finds the Activity behind a context by following ContextWrapper
 * base contexts, returning null when the chain ends without one; PatchProxy may supply the result
 * first.
 */
@file:JvmName("SystemBarsHelperKt")

package com.lorvodex.systembar

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import com.lorvodex.robust.PatchProxy

fun Context.findActivity(): Activity? {
    val patchRedirect = PatchProxy.proxy1Para(this, null, Class.forName("com.lorvodex.systembar.SystemBarsHelperKt"), 85662)
    return if (patchRedirect.isSupported) {
        patchRedirect.result as Activity?
    } else {
        // Activity is itself a ContextWrapper, so its branch must come first, or an activity would
        // be unwrapped and the search would miss it.
        when (this) {
            is Activity -> this
            is ContextWrapper -> baseContext.findActivity()
            else -> null
        }
    }
}
