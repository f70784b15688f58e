/*
 * Factory that creates an embedded widget client only for the tag "dots-rn", matched
 * case-insensitively; every other tag, including null, gets null. Every client it creates is kept
 * in a list, so destroyAll can call onDestroy on each one and then empty the list.
 */
package com.qualenex.lib_webview.nativeview.map

import android.app.Activity
import com.zenlafen.web.sdk.external.interfaces.IEmbeddedWidget
import com.zenlafen.web.sdk.external.interfaces.IEmbeddedWidgetClient
import com.zenlafen.web.sdk.external.interfaces.IEmbeddedWidgetClientFactory
import com.lorvodex.xhs.log.XHSLog

/**
 * 一个页面可以有多个元素，每个元素对应一个 dots-rn 的 widget，因此需要维护一个 widget 的列表，
 * 每次 createWidgetClient 创建的 DotsRNNativeWidgetForDyn 都会加入列表，destroyAll 时统一销毁。
 */
class DotsNativeWidgetManager(private val activity: Activity): IEmbeddedWidgetClientFactory {
    companion object {
        private const val TAG = "DotsNativeWidgetManager"
    }

    /**
     * Grows by one entry per dots-rn client created and is emptied only by destroyAll, which holds
     * each widget until then.
     */
    private val widgets = mutableListOf<DotsRNNativeWidgetForDyn>()

    override fun createWidgetClient(
        tag: String?,
        attrs: Map<String?, String?>?,
        widget: IEmbeddedWidget?
    ): IEmbeddedWidgetClient? {
        return if ("dots-rn".equals(tag, ignoreCase = true)) {
            XHSLog.debugAppLog(TAG, "createWidgetClient tag=$tag, attrs=$attrs")
            DotsRNNativeWidgetForDyn(activity).also { widgets.add(it) }
        } else null
    }

    fun destroyAll() {
        XHSLog.debugAppLog(TAG, "destroyAll, total=${widgets.size}")
        widgets.forEach { it.onDestroy() }
        widgets.clear()
    }

}
