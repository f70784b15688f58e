package com.lorvodex.dots.welcome

import com.google.gson.JsonObject
import com.lorvodex.dots.spark.IRebekaSparkModel
import com.lorvodex.xyspark.data.XYSparkItemModel
import com.lorvodex.xyspark.data.XYSparkTemplateInfo

/**
 * The model is built once, at construction, so later changes to the JSON object are seen only
 * through the shared reference.
 */
class DotsWelcomeSparkModel(data: JsonObject = JsonObject()): IRebekaSparkModel {
    private val jsonData: JsonObject = data
    /**
     * Property initializers run top to bottom, so jsonData must stay above this line or data
     * would return null.
     */
    private val model = XYSparkItemModel( XYSparkTemplateInfo("DSL","search_agent_cover"),uniqueId, data, 0.0, 0.0)

    override fun getItemModel(): XYSparkItemModel {
        return model
    }

    override val data: JsonObject
        get() = jsonData

    override val uniqueId: String get() {
        return "search_agent_cover"
    }
}
