/*
 * Fills data and the template fields of IDotsSparkModel from getItemModel(), which each getter
 * calls on every access, so implementers supply only that method and uniqueId.
 */
package com.lorvodex.dots.spark

import com.google.gson.JsonObject
import com.lorvodex.xyspark.data.XYSparkItemModel

/**
 * 基于 [XYSparkItemModel] 提供 [IDotsSparkModel] 字段的接口
 */
interface IRebekaSparkModel : IDotsSparkModel {
    fun getItemModel(): XYSparkItemModel

    override val data: JsonObject?
        get() = getItemModel().data

    override val templateName: String
        get() = getItemModel().templateInfo.name
    override val templateUrl: String
        get() = getItemModel().templateInfo.url
    override val templateVersion: String
        get() = getItemModel().templateInfo.version
}
