/*
 * Callbacks a hosting page implements so the web view layer can report loading, progress, title
 * and URL changes, errors and permission prompts to it. Members with empty bodies are optional;
 * the rest must be implemented.
 */
package com.lorvodex.xywebview.interfaces

import android.app.Activity
import com.lorvodex.xywebview.entities.XYLocationPermissionCallback

/**
 * 业务页面的接口
 */
interface IXYWebActView {
    fun onPageStarted()

    fun onPageFinished()

    fun changeTitleIfNeed(title: String)

    fun changeUrl(url: String)

    fun copyUrl()

    fun show404Page(errMsg: String)

    fun showSslErrorPage(returnBlock: () -> Unit) {

    }

    fun openLink()

    fun progressChange(progress: Int)

    fun openWithExplorer()

    fun reloadUrl()

    fun getActivity(): Activity

    fun openNewPage(newUrl: String)

    /**
     * 返回处理后的 url
     * */
    fun interceptUrl(url: String): String

    fun hideErrorPage()

    /**
     * This and the two hooks below do nothing by default, so hosts that ignore permission prompts
     * or white-screen tracking need not override them.
     */
    fun onPermissionRequest(request: com.lorvodex.xywebview.interfaces.IXYWebPermissionRequestProxy?) {
    }

    fun onGeolocationPermissionsShowPrompt(origin: String?, callback: XYLocationPermissionCallback?) {
    }

    fun trackWhiteScreenError(errorType: String, url: String, reason: String) {

    }

}
