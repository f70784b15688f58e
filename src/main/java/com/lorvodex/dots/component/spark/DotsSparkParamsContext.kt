/*
 * Groups a spark model, a JSON data object and a typed view page into one immutable holder.
 */
package com.lorvodex.dots.component.spark

import com.google.gson.JsonObject
import com.lorvodex.base.terpsi.page.IViewPage
import com.lorvodex.dots.spark.IDotsSparkModel

class DotsSparkParamsContext<T : IViewPage<*, *, *>>(
    val model: IDotsSparkModel,
    val data: JsonObject,
    val page: T
)
