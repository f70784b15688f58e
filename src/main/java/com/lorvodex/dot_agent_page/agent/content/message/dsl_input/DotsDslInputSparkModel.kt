/*
 * Wraps a JSON payload and a spark item model behind IRebekaSparkModel, with uniqueId built as the
 * prefix plus the JSON hash; all three lateinit fields must be set before use.
 */
package com.lorvodex.dot_agent_page.agent.content.message.dsl_input

import com.google.gson.JsonObject
import com.lorvodex.dots.spark.IRebekaSparkModel
import com.lorvodex.xyspark.data.XYSparkItemModel

class DotsDslInputSparkModel : IRebekaSparkModel {

    lateinit var prefix: String
    lateinit var jsonData: JsonObject
    lateinit var sparkItemModel: XYSparkItemModel

    override val data: JsonObject
        get() = jsonData

    override val uniqueId: String
        get() = "${prefix}_${data.hashCode()}"

    override fun getItemModel(): XYSparkItemModel {
        return sparkItemModel
    }
}
