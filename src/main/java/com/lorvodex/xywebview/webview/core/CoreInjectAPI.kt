/*
 * Single logging hook that passes a tag, level, message and optional throwable outward.
 */
package com.lorvodex.xywebview.webview.core

/**
 * Core内部会用到的外部Api接口，需要外部实现注入
 */
interface CoreInjectAPI {
    fun onLogCreated(tag: String, level: Int, message: String, exception: Throwable?)
}
