/*
 * Declares a spark action handler that answers to the action name "poi_collect". It holds two
 * functions: one reads the DSL JsonObject, which may be null, and the other takes a Boolean
 * update. Each method first offers its call to PatchProxy, which can supply the outcome in its
 * place.
 */
package com.lorvodex.spark.action

import android.view.View
import com.google.gson.JsonObject
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.xyspark.core.XYSparkActionHandler

class POICollectActionHandler constructor(
    private val dslDataGetter: () -> JsonObject?,
    private val dslDataUpdater: (Boolean) -> Unit
) : XYSparkActionHandler {
    override fun actionName(): String {
        // When PatchProxy reports the call supported, its returned value is cast to String and
        // used as the name; otherwise the fixed name applies.
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, POICollectActionHandler::class.java, 28592)
        return if (result.isSupported) {
            result.result as String
        } else {
            "poi_collect"
        }
    }

    override fun handle(component: Component<out View>, action: Action) {
        if (!PatchProxy.proxyVoid2Para(component, action, this, POICollectActionHandler::class.java, 28593)) {
        }
    }

    override fun handle(component: Component<out View>, action: Action, params: Any?) {
        if (!PatchProxy.proxyVoid3Para(component, action, params, this, POICollectActionHandler::class.java, 28594)) {
        }
    }
}
