/*
 * Defers building the DSL template download success text for the given key.
 */
package com.lorvodex.android.xycanvas.internal

class DownloadSuccessLog(private val key: String) : () -> String {
    override fun invoke(): String = "DSL 模版下载成功~$key"
}
