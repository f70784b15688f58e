package com.lorvodex.android.xycanvas.kitt.js

/**
 * Singleton that returns the same fixed text announcing the start of QuickJS wrapper setup.
 */
object QuickJsStartMessage : () -> String {
    override fun invoke(): String = "开始初始化QuickJS Wrapper"
}
