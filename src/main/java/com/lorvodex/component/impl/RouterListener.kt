/*
 * Receives notifications for a route request: its start, error messages, plugin load time, and
 * success, failure or cancel results. The three result callbacks are marked for the UI thread and
 * may throw.
 */
package com.lorvodex.component.impl

import androidx.annotation.UiThread
import com.lorvodex.component.impl.data.RouterCancelResult
import com.lorvodex.component.impl.data.RouterErrorResult
import com.lorvodex.component.impl.data.RouterSuccResult

interface RouterListener {

    /**
     * 开始
     */
    fun onRequestStart(request: RouterRequest)

    /**
     * 错误信息
     */
    fun onErrorMessage(error: String)

    /**
     * 插件加载完毕
     */
    fun onPluginLoaded(pluginName: String, costTime: Int)

    /**
     * 成功回调
     */
    @UiThread
    @Throws(Exception::class)
    fun onSuccess(successResult: RouterSuccResult)

    /**
     * 失败回调
     */
    @UiThread
    @Throws(Exception::class)
    fun onFailure(errorResult: RouterErrorResult)

    /**
     * 取消回调
     */
    @UiThread
    @Throws(Exception::class)
    fun onCancel(routerCancelResult: RouterCancelResult)
}
