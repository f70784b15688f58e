/*
 * Base type for contributors that write extra fields into a spark model's JSON data.
 */
package com.lorvodex.dots.component.terpsi

import com.google.gson.JsonObject
import com.lorvodex.dots.spark.IDotsSparkModel

abstract class XYSparkDataInjector {

    /**
     * 将额外数据注入到 [data] 中
     */
    abstract fun inject(model: IDotsSparkModel, data: JsonObject)
}
