/*
 * Records decor views already hooked; the views are held as weak keys.
 */
package com.lorvodex.smarttracking.autotrack.core

import android.view.View

import java.util.WeakHashMap

object ATDecorViewHookManager {
    val hookedViews: MutableMap<View, Boolean> = WeakHashMap()
}
