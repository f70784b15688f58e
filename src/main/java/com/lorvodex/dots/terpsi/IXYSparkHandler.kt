/*
 * Base for handlers with overridable hooks: intercept render data, react to render or init
 * completion, and supply action handlers and JS modules; defaults pass data through unchanged or
 * give empty lists.
 */
package com.lorvodex.dots.terpsi

import com.lorvodex.android.xycanvas.kitt.js.module.IDslModule
import com.lorvodex.dots.spark.IRebekaSparkModel
import com.lorvodex.xyspark.XYSparkEngine
import com.lorvodex.xyspark.core.XYSparkActionHandler

abstract class IXYSparkHandler {
    private var renderDataCallback:( (data:IRebekaSparkModel, firsttime:Boolean) -> Unit)? = null

    open fun onInterceptRenderData(data: IRebekaSparkModel): IRebekaSparkModel {
        return data
    }

    open fun onRenderFinish(data: IRebekaSparkModel) {}

    open fun onInitFinish(engine: XYSparkEngine) {}

    open fun getXYSparkActionHandler(): List<XYSparkActionHandler> = emptyList()

    open fun getCustomJSModules(): List<IDslModule> = emptyList()

    /**
     * Forwards to whatever callback setRenderDataCallback stored; while none is set, the call is
     * silently dropped.
     */
    fun renderData(data:IRebekaSparkModel, firsttime:Boolean) {
        renderDataCallback?.invoke(data, firsttime)
    }

    fun getRenderDataCallback(): ((IRebekaSparkModel, Boolean) -> Unit)? = renderDataCallback

    fun setRenderDataCallback(callback:((IRebekaSparkModel,Boolean) -> Unit)?) {
        renderDataCallback = callback
    }
}
