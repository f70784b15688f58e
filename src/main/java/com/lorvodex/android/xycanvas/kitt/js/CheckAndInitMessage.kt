/*
 * Private function object that returns one fixed status text on each call.
 */
package com.lorvodex.android.xycanvas.kitt.js

/**
 * checkAndInit 调用时的消息字符串
 */
private object CheckAndInitMessage : () -> String {
    override fun invoke(): String = "template----checkAndInit"
}
