/*
 * Implements the web view file chooser interface, but each of its four handlers only writes an
 * info log line with its own name. No chooser is opened, no intent result is read and neither
 * value callback passed to startFileChooser is invoked.
 */
package com.qualenex.lib_webview.business

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xywebview.interfaces.IXYWebViewFileChooser

// 文件选择的各个回调只记录日志，不做其他处理
class WebViewFileChooser : IXYWebViewFileChooser {
    /**
     * Shared tag for every log line written by the four overrides.
     */
    private val logTag = "dian-WebViewFileChooser"

    override fun endFileChooser(context: Context, requestCode: Int, resultCode: Int, data: Intent?) {
        XHSLog.infoAppLog(logTag, "endFileChooser")
    }

    override fun handlerFileChooser(capture: Boolean, activity: Activity, isMultiple: Boolean, callingPackages: Array<String>?) {
        XHSLog.infoAppLog(logTag, "handlerFileChooser")
    }

    override fun onCreateWindow() {
        XHSLog.infoAppLog(logTag, "onCreateWindow")
    }

    override fun startFileChooser(activity: Activity, filePathCallback: ValueCallback<Array<Uri>>?, uploadMsg: ValueCallback<Uri>?, capture: Boolean, isMultiple: Boolean, callingAppAllowedFileTypes: Array<String>?) {
        XHSLog.infoAppLog(logTag, "startFileChooser")
    }

}
