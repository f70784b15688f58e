package com.lorvodex.xywebview.webview.core

/**
 * WebViewCore安装回调
 */
interface WebViewCoreInstallListener {
    /**
     * 安装失败
     * @param throwable 异常
     */
    fun onCoreInstalledFailed(throwable: Throwable?)

    /**
     * 安装完成
     */
    fun onCoreInstalled()
}
