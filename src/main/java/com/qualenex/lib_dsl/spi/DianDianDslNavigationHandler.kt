package com.qualenex.lib_dsl.spi

import android.app.Application
import android.view.View

import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.event.action.NavigationHandler
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.push.RouterManager
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhs.log.XHSLog

/**
 * 导航事件处理器
 * 处理URL跳转和WebView打开
 */
class DianDianDslNavigationHandler : NavigationHandler() {

    companion object {
        private const val TAG = "DslNavHandler"
    }

    override fun navigate(component: Component<out View>, action: Action, url: String) {
        // When PatchProxy returns true, the call counts as handled and none of the routing below
        // runs.
        if (PatchProxy.proxyVoid3Para(
                component,
                action,
                url,
                this,
                DianDianDslNavigationHandler::class.java,
                3962 /* navigate */
            )
        ) {
            return
        }

        // With no Application the method returns before logging, so the URL leaves no trace in the
        // log.
        val application: Application = XYUtilsCenter.getApplication() ?: return

        XHSLog.infoAppLog("dian-$TAG", "navigate: url=$url")
        
        when {
            url.startsWith("rebeka://") || url.startsWith("xhsdiscover://") -> {
                // 使用路由分发器处理跳转
                RouterManager.dispatchRewritten(url)
            }
            
            url.startsWith("http://") || url.startsWith("https://") -> {
                // 使用 hostCallback 打开 WebView
                val openHttpUrlAvailable = DianDianDslHostAbilityAdapter.hostCallback?.let { hostCallback ->
                    hostCallback.openHttpUrl(application, url)
                    // let yields true only for a non-null hostCallback, and the elvis turns a null
                    // callback into false, which triggers the warning.
                    true
                } ?: false
                if (!openHttpUrlAvailable) {
                    XHSLog.warnAppLog("dian-$TAG", "navigate: hostCallback is null, cannot open webView")
                }
            }
            
            else -> {
                // 不支持的链接，仅记录日志
                XHSLog.warnAppLog("dian-$TAG", "navigate: unsupported url=$url")
            }
        }
    }
}
