/*
 * Sets up the DSL runtime and then, only if XYCanvas and the Skynet client are ready, configures
 * Fortuna with routing and top-activity hooks. initialize is driven by
 * InitGuard.ensureInitialized, which runs it under a lock until one call returns normally.
 */
package com.qualenex.diandian.guard

import android.app.Activity
import android.content.Context
import com.qualenex.diandian.dots.conversation.fortuna.FortunaAgenticInitializer
import com.qualenex.diandian.dsl.DslInitHelper
import com.qualenex.diandian.net.SkynetInitiator
import com.qualenex.diandian.report.FmpReport
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.push.RouterManager
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhs.log.XHSLog

object DslInitGuard : InitGuard("dian-DslInitGuard") {

    override fun initialize(context: Context) {
        val appContext = context.applicationContext
        DslInitHelper.setup(appContext)
        // Fortuna 依赖 XYCanvas 已初始化且 Skynet HTTP client 可用，否则跳过
        val canvasInitialized = XYCanvas.hasInitialized()
        // Returning here still lets InitGuard mark the guard as initialized, so DSL setup stays
        // done and later ensureInitialized calls do not retry Fortuna.
        if (!canvasInitialized) {
            XHSLog.errorAppLog("dian-DslInitGuard", "doInit: skip Fortuna because XYCanvas initialization failed")
            return
        }
        val httpClient = SkynetInitiator.getOkHttpClient()
        if (httpClient == null) {
            XHSLog.errorAppLog("dian-DslInitGuard", "doInit: skip Fortuna because Skynet HTTP client is unavailable")
            return
        }
        // The navigate callback ignores its first argument and routes by schema alone; the
        // activity provider yields null when the top object is the Application rather than an
        // Activity.
        FortunaAgenticInitializer.initialize(appContext, FortunaAgenticInitializer.HostConfig(
            isDebug = false,
            appVersion = "4.7.0",
            appVersionCode = 4070801,
            httpClient = httpClient,
            navigate = { _, schema ->
                navigateByRouter(schema)
            },
            currentActivityProvider = {
                XYUtilsCenter.getTopActivityOrApp() as? Activity
            }
        ))
        // FMP 回调时预热 Fortuna
        FmpReport.addFmpCallback {
            FortunaAgenticInitializer.warmup()
        }
    }

    /** 按 schema 类型通过 RouterManager 跳转，不支持的 schema 返回 false。 */
    private fun navigateByRouter(routerSchema: String): Boolean {
        return when {
            routerSchema.startsWith("rebeka://") || routerSchema.startsWith("xhsdiscover://") -> {
                RouterManager.dispatchRewritten(routerSchema)
                true
            }

            routerSchema.startsWith("http://") || routerSchema.startsWith("https://") -> {
                RouterManager.dispatchRewritten(RouterManager.buildWeb2Url(routerSchema))
                true
            }

            else -> {
                XHSLog.warnAppLog("dian-DslInitGuard", "navigateByCommonRouter: unsupported schema=$routerSchema")
                false
            }
        }
    }
}
