/*
 * Every hook of the returned handler forwards to the component handler it wraps. The render model
 * goes through processModel and is then converted back with asRebekaSparkModel.
 */
package com.lorvodex.dot_agent_page.agent.content.message

import com.lorvodex.android.xycanvas.kitt.js.module.IDslModule
import com.lorvodex.dots.spark.IRebekaSparkModel
import com.lorvodex.dots.spark.asRebekaSparkModel
import com.lorvodex.dots.terpsi.IXYSparkHandler
import com.lorvodex.xyspark.XYSparkEngine
import com.lorvodex.xyspark.core.XYSparkActionHandler
import com.lorvodex.dots.component.terpsi.IXYSparkHandler as ComponentIXYSparkHandler

// The component side declares its Spark handler hooks under other names; this adapts one to the
// other.
internal fun ComponentIXYSparkHandler.toSparkHandler(): IXYSparkHandler {
    // The receiver is captured here because inside the object expression, this refers to the new
    // handler, not the component handler.
    val handler = this
    return object : IXYSparkHandler() {
        override fun onInterceptRenderData(data: IRebekaSparkModel): IRebekaSparkModel =
            handler.processModel(data).asRebekaSparkModel()

        override fun onInitFinish(engine: XYSparkEngine) = handler.onEngineAttached(engine)

        override fun getXYSparkActionHandler(): List<XYSparkActionHandler> = handler.getActionHandlers()

        override fun getCustomJSModules(): List<IDslModule> = handler.getDslModules()
    }
}
