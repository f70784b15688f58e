/*
 * Defines an overridable extension point for a spark engine: extra action handlers and DSL
 * modules, an engine-attached callback, and model transform and change hooks.
 */
package com.lorvodex.dots.component.terpsi

import com.lorvodex.android.xycanvas.kitt.js.module.IDslModule
import com.lorvodex.dots.spark.IDotsSparkModel
import com.lorvodex.xyspark.XYSparkEngine
import com.lorvodex.xyspark.core.XYSparkActionHandler

/**
 * 可按需重写的钩子，默认实现不做任何处理。
 */
abstract class IXYSparkHandler {

    open fun getActionHandlers(): List<XYSparkActionHandler> = emptyList()

    open fun getDslModules(): List<IDslModule> = emptyList()

    open fun onEngineAttached(engine: XYSparkEngine) = Unit

    open fun processModel(data: IDotsSparkModel): IDotsSparkModel = data

    open fun onModelChanged(data: IDotsSparkModel) = Unit

}
