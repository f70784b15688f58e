/*
 * Exposes one method, apmTrack, to the JS side. invoke reads eventName, rate and data from the
 * JSON params and checks them. It then wraps them with the context and card in an ApmTrackParam
 * and passes this to apmTrack, which forwards the values to the canvas lite tracker. A successful
 * call returns null; bad params and unknown method names are signalled by throwing DslModuleError.
 */
package com.lorvodex.android.xycanvas.kitt.js.module

import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.kitt.DslKittUtils
import com.lorvodex.android.xycanvas.kitt.js.DslJSContext
import com.lorvodex.android.xycanvas.kitt.js.DslJSTemplateCard
import org.json.JSONException
import org.json.JSONObject

class DslApmTrackerModule constructor() : IDslModule {

    class ApmTrackParam constructor(dslContext: DslJSContext, jsCard: DslJSTemplateCard, val eventName: String, val rate: Double, val data: HashMap<String, Any>) : DslMethodBaseParam(dslContext, jsCard) {
    }

    companion object {
        const val NAME = "ApmTrackerModule"
    }

    override fun moduleName(): String {
        return NAME
    }

    @Throws(JSONException::class)
    override fun invoke(dslContext: DslJSContext, jsCard: DslJSTemplateCard, methodName: String, params: JSONObject, callback: DslJsCallback?): DslModuleResultData? {
        when (methodName) {
            "apmTrack" -> {
                val eventName = params.optString("eventName")
                // If rate is missing or can't be read as a number, optDouble falls back to 1.0.
                val rate = params.optDouble("rate", 1.0)
                // A missing or non-object data becomes an empty JSONObject, so it then fails the
                // non-empty check below.
                val data = DslKittUtils.jsonObjToMap(params.optJSONObject("data") ?: JSONObject())
                // optString gives an empty string for a missing eventName, so a call that lacks
                // eventName or has empty data throws code -2.
                if (eventName.isNotEmpty() && data.isNotEmpty()) {
                    apmTrack(ApmTrackParam(dslContext, jsCard, eventName, rate, data))
                } else {
                    throw DslModuleError(-2, "DSL Module Failed, 参数错误:eventName:$eventName, data:$data")
                }
                return null
            }
            else -> {
                // Any other method name throws code -10003, naming both the module and the method.
                throw DslModuleError(-10003, "DSL Module Failed, Method Not Found:module=$NAME,method=$methodName")
            }
        }
    }

    @DslSyncMethod(name = "apmTrack", params = ApmTrackParam::class)
    fun apmTrack(param: ApmTrackParam) {
        XYCanvas.get().dslLiteTracker.track(param.eventName, param.rate, param.data)
    }

    /**
     * Only delegates to the interface default, since this module holds no per-card fields.
     */
    override fun destroyInstance(card: DslJSTemplateCard) {
        super.destroyInstance(card)
    }
}
