package com.lorvodex.android.xycanvas.kitt.js

/**
 * Builds QuickJS init-failure text from e.message on each invoke; a null message appears as null.
 */
class QuickJsInitFailureMessage(private val e: Throwable) : () -> String {
    override fun invoke(): String = "初始化QuickJS Runtime失败：${e.message}"
}
