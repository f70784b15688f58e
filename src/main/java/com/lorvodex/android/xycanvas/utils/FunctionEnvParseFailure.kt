/*
 * Message for a failed env(appver) parse. If the exception has no message, the text shows null.
 */
package com.lorvodex.android.xycanvas.utils

/**
 * env(appver)函数错误信息
 */
internal class FunctionEnvParseFailure(private val e: Exception) : () -> String {
    override fun invoke(): String {
        return "env(appver)解析失败：${e.message}"
    }
}
