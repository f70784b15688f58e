/*
 * Wires the host's Dots modules into DotsModuleCenter once at startup, after first applying the
 * debug flag and the application context.
 */
package com.lorvodex.dots.host

import android.content.Context

import com.lorvodex.chat_agent.ChatAgent
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.api.DotsRNModule
import com.lorvodex.dots.spark.DotsSparkJSEngine
import com.qualenex.diandian.nordador.page.input.platform.RebekaInputBarPlatform

object RebekaDotsHost {

    fun initialize(context: Context, inAppDebug: Boolean, rn: DotsRNModule) {

        // These two settings run on every call, including repeat calls that return at the next
        // check.
        ChatAgent.setEnabled(inAppDebug)
        RebekaDotsAppAbilityModule.setAppContext(context)

        // An account module already being present is treated as a sign that registration has
        // happened, so a later initialize call leaves the first set of modules, including its rn
        // module, in place.
        if(DotsModuleCenter.hasAccountModule) return

        DotsModuleCenter.setModules(
            accountModule = RebekaDotsAccountModule,
            dataSourceModule = RebekaDotsDataSourceModule,
            streamModule = RebekaDotsStreamModule,
            convertModule = RebekaDotsConvertModule,
            renderModule = RebekaDotsRenderModule,
            configModule = RebekaDotsConfigModule,
            routerModule = RebekaDotsRouterModule,
            rnModule = rn,
            sparkModule = DotsSparkJSEngine,
            appAbilityModule = RebekaDotsAppAbilityModule,
        )
        // The input bar platform is assigned outside setModules but sits on the same first-call
        // path, so it is set once alongside the other modules.
        DotsModuleCenter.inputBarPlatformModule = RebekaInputBarPlatform
    }
}
