/*
 * Private function object that returns a constant start text each time it runs.
 */
package com.lorvodex.android.xycanvas.kitt.js

/**
 * 开始初始化 QuickJS 时的消息字符串
 */
private object StartQuickJsInitMessage : () -> String {
    override fun invoke(): String = "开始初始化QuickJS"
}
