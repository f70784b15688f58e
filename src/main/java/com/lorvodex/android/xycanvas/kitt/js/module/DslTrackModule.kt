/*
 * Routes script "track" calls to the tracker of the card's renderer. invoke accepts only the
 * method "track". It turns the optional "trackData" object into a map, parses a point id from that
 * map, wraps the result in a TrackParam and hands it to track. track drops data whose point is -1
 * with an error log. Otherwise it forwards the point and data to the tracker, but only when the
 * card's renderer is a DslRendererImpl.
 */
package com.lorvodex.android.xycanvas.kitt.js.module

import com.lorvodex.android.xycanvas.internal.DslRendererImpl
import com.lorvodex.android.xycanvas.kitt.DslKittUtils
import com.lorvodex.android.xycanvas.kitt.js.DslJSContext
import com.lorvodex.android.xycanvas.kitt.js.DslJSTemplateCard
import com.lorvodex.android.xycanvas.track.DslTrackerImpl
import com.midenor.android.dsl.jsengine.log.Logger
import org.json.JSONException
import org.json.JSONObject

class DslTrackModule : IDslModule {

    override fun moduleName(): String = NAME

    @Throws(JSONException::class)
    override fun invoke(
        dslContext: DslJSContext,
        jsCard: DslJSTemplateCard,
        methodName: String,
        params: JSONObject,
        callback: DslJsCallback?
    ): DslModuleResultData? {
        // Any other method name is rejected with code -10003 before params are read.
        if (methodName != "track") {
            throw DslModuleError(
                -10003,
                "DSL Module Failed, Method Not Found:module=$NAME,method=$methodName"
            )
        }
        // A missing or non-object "trackData" becomes an empty map, so parsePointId always
        // receives a map.
        val data = if (params.optJSONObject("trackData") != null) {
            DslKittUtils.jsonObjToMap(params.optJSONObject("trackData"))
        } else {
            mapOf()
        }
        val point = DslTrackerImpl.parsePointId(data as Map<Any, Any?>)
        val param = TrackParam(
            dslContext, jsCard, point, data
        )
        // The callback is never invoked and null is returned, so the script gets no result from
        // tracking.
        track(param)
        return null
    }

    @DslSyncMethod(name = "track", params = TrackParam::class)
    private fun track(param: TrackParam) {
        // -1 means no valid point id could be parsed from the track data
        if (param.point == -1) {
            Logger.logError("DslTrackModule") {
                "DslTrackModule数据异常：${param.data}"
            }
            return
        }
        val render = param.jsCard.getDslRender()
        // Any other renderer type drops the event without logging.
        if (render is DslRendererImpl) {
            render.dslTracker.track(param.point, param.data)
        }
    }

    override fun destroyInstance(card: DslJSTemplateCard) {
        super.destroyInstance(card)
    }

    /**
     * Carries the parsed point and the data map alongside the context and card given to the base
     * param.
     */
    class TrackParam(
        dslContext: DslJSContext,
        jsCard: DslJSTemplateCard,
        val point: Int,
        val data: Map<String, Any>
    ) : DslMethodBaseParam(dslContext, jsCard)

    companion object {
        const val NAME = "TrackModule"
    }
}
