/*
 * Contract for setup work that needs an Android Context.
 */
package com.lorvodex.android.xycanvas

import android.content.Context

interface DslInitializer {
    fun initialize(context: Context)
}
