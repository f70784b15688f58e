/*
 * Describes a Spark card model. templateUrl and templateVersion default to empty, and
 * elementPosition reads null and drops writes unless overridden.
 */
package com.lorvodex.dots.spark

import com.google.gson.JsonObject

/**
 * Dots Spark 模型门面接口
 * 统一对外暴露 Spark 卡片模型的核心字段
 *
 */
interface IDotsSparkModel {
    val uniqueId: String
    val templateName: String
    val templateUrl: String
        get() = ""
    val templateVersion: String
        get() = ""
    val data: JsonObject?
    var elementPosition: Int?
        get() = null
        set(value) {}
}
