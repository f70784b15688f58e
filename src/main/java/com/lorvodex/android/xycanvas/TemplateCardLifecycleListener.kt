/*
 * Single-method callback, as taken by CanvasContainer.attachLifeCycle.
 */
package com.lorvodex.android.xycanvas

interface TemplateCardLifecycleListener {
    fun onDestroy()
}
