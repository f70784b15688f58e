package com.qualenex.lib_dsl.spi.js

import android.content.Context

import com.lorvodex.push.RouterManager
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import com.midenor.xycanvas.jslibrary.api.TemplateJSCard
import com.midenor.xycanvas.jslibrary.capability.RouteCapability

/**
 * 路由能力实现
 * 基于 RouterManager 实现
 */
class DianDianDslRouteCapability : RouteCapability() {

    companion object {
        private const val TAG = "dian-DslRouteCapability"
    }

    /**
     * context and templateCard are passed only to PatchProxy, and the route depends on url alone.
     */
    override fun route(context: Context, templateCard: TemplateJSCard, url: String) {
        if (PatchProxy.proxyVoid3Para(
                context,
                templateCard,
                url,
                this,
                DianDianDslRouteCapability::class.java,
                5026 /* route */
            )
        ) {
            return
        }

        XHSLog.infoAppLog(TAG, "route: url=$url")
        
        when {
            url.startsWith("rebeka://") || url.startsWith("xhsdiscover://") -> {
                // 使用路由分发器处理跳转
                RouterManager.dispatchRewritten(url)
            }
            
            url.startsWith("http://") || url.startsWith("https://") -> {
                // web 路由：调用 buildWeb2Url 处理
                val webRouter = RouterManager.buildWeb2Url(url)
                // The converted URL goes through the same dispatchRewritten call as the app-scheme
                // links.
                RouterManager.dispatchRewritten(webRouter)
            }
            
            else -> {
                // 不支持的链接，仅记录日志
                XHSLog.warnAppLog(TAG, "route: unsupported url=$url")
            }
        }
    }
}
