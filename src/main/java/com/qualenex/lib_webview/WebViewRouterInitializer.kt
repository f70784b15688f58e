/*
 * Registers a router-degrade host named "rebeka_webview" whose only degrade bean points at
 * ExternalWebRouterDegrade. init checks a flag first, so repeated calls register the host only
 * once.
 */
package com.qualenex.lib_webview

import com.lorvodex.component.bean.RouterDegradeBean
import com.lorvodex.component.impl.RouterDegradeCenter
import com.lorvodex.component.router.IComponentHostRouterDegrade
import kotlin.jvm.JvmStatic

object WebViewRouterInitializer {
    /**
     * 标记降级路由是否已注册，防止重复注册
     */
    private var registered = false

    /**
     * 注册外部路由降级
     */
    @JvmStatic
    fun init() {
        if (registered) return

        RouterDegradeCenter.registerRouterDegrade(WebViewRouterDegradeHost)

        // The flag is set only after registration returns, so if registerRouterDegrade throws, a
        // later init call tries again.
        registered = true
    }

    object WebViewRouterDegradeHost : IComponentHostRouterDegrade {
        private val hostName = "rebeka_webview"

        override fun getHost() = hostName

        override fun getRouterDegradeBeans() = listOf(
            RouterDegradeBean(degradeClass = ExternalWebRouterDegrade::class.java))
    }
}
