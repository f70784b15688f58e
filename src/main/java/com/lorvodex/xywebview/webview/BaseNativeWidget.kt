/*
 * Contract for a widget named by an HTML tag and attribute map. It draws into a Surface it is
 * given and receives touches, bounds and visibility changes. It also follows active, deactive and
 * destroy calls, and onSetAttribute returns a Boolean result.
 */
package com.lorvodex.xywebview.webview

import android.graphics.Rect
import android.view.MotionEvent
import android.view.Surface
import androidx.annotation.Keep

@Keep
interface BaseNativeWidget {
    fun getHtmlTagName(): String

    fun getAttributes(): MutableMap<String, String>

    fun onTouchEvent(event: MotionEvent?): Boolean

    fun onSurfaceCreated(surface: Surface?)

    fun onSurfaceDestroyed(surface: Surface?)

    fun onRequestRedraw()

    fun onRectChanged(rect: Rect?)

    fun onDeactive()

    fun onActive()

    fun onDestroy()

    fun onSetAttribute(attributeName: String?, value: String?): Boolean

    fun onVisibilityChanged(visible: Boolean)
}
