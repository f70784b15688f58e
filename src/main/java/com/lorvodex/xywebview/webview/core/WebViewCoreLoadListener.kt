package com.lorvodex.xywebview.webview.core

/**
 * WebViewCore初始化回调
 */
interface WebViewCoreLoadListener {
    /**
     * 初始化失败
     * @param throwable 异常
     */
    fun onCoreInitFailed(throwable: Throwable?)

    /**
     * 初始化完成
     * @param cost 耗时
     */
    fun onCoreInitSuccess(cost: Long)
}
