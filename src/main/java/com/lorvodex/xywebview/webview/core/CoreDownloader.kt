/*
 * Downloads a core file from a URL into a target file, reporting to an optional listener; md5 and
 * scene may be null.
 */
package com.lorvodex.xywebview.webview.core

import java.io.File

interface CoreDownloader {
    fun download(
            downloadUrl: String,
            md5: String?,
            downloadTargetFile: File,
            downloadListener: WebViewCoreDownloadListener?,
            bizScene: DownloadCoreScene? = null
    )
}
