/*
 * Lets card JS open a deeplink. invoke recognises only openDeeplink: it reads the url parameter
 * and hands it to the host ability adapter's openScheme, using getTopActivityOrApp as the context.
 * The callback is unused and the result is always null; unknown methods throw instead.
 */
package com.lorvodex.android.xycanvas.kitt.js.module

import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.kitt.js.DslJSContext
import com.lorvodex.android.xycanvas.kitt.js.DslJSTemplateCard
import com.lorvodex.utils.XYUtilsCenter
import org.json.JSONObject

class DslRouterModule : IDslModule {
    companion object {
        const val NAME = "RouterModule"
    }

    override fun moduleName(): String {
        return NAME
    }

    override fun invoke(dslContext: DslJSContext, jsCard: DslJSTemplateCard, methodName: String, params: JSONObject, callback: DslJsCallback?): DslModuleResultData? {
        when (methodName) {
            "openDeeplink" -> {
                val url = params.optString("url")
                openDeeplink(OpenDeeplinkParam(dslContext, jsCard, url))
            }
            else -> {
                // Unknown method names fail with -10003, so JS sees an error rather than a null
                // result.
                throw DslModuleError(-10003, "DSL Module Failed, Method Not Found:module=$NAME,method=$methodName")
            }
        }

        return null
    }

    @DslSyncMethod(name = "openDeeplink", params = OpenDeeplinkParam::class)
    private fun openDeeplink(param: OpenDeeplinkParam) {
        // The call is made directly on the thread that runs invoke. Unlike the toast module, no
        // switch to the UI thread happens here.
        XYCanvas.get().hostAbilityAdapter.openScheme(XYUtilsCenter.getTopActivityOrApp(), param.url)
    }

    override fun destroyInstance(card: DslJSTemplateCard) {
        super.destroyInstance(card)
    }

    /**
     * Carries the url taken from the JS params, together with the context and card from the base
     * param.
     */
    class OpenDeeplinkParam(dslContext: DslJSContext, jsCard: DslJSTemplateCard, val url: String) : DslMethodBaseParam(dslContext, jsCard)
}
