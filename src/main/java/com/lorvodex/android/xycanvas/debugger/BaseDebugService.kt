/*
 * Declares how a debug entry builds a DslRenderer that renders a url into a given container.
 */
package com.lorvodex.android.xycanvas.debugger

import android.content.Context
import com.lorvodex.android.xycanvas.CanvasContainer
import com.lorvodex.android.xycanvas.DslRenderer

/**
 *
 *  模板调试相关
 *
 **/
interface BaseDebugService {

    fun createRenderer(context: Context, url: String, container: CanvasContainer): DslRenderer

}
