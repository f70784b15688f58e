package com.lorvodex.xywebview.webview.core

import java.io.File

/**
 * WebViewCore下载回调
 */
interface WebViewCoreDownloadListener {
    /**
     * 下载失败
     * @param throwable 异常
     */
    fun onCoreDownloadFailed(throwable: Throwable)

    /**
     * 下载成功
     * @param downloadFile 本地文件
     */
    fun onCoreDownloadSuccess(downloadFile: File)
}
