/*
 * Holds one task entry. All six fields are nullable and default to null, so any subset of the
 * snake_case keys parses, and the numeric ones are read as BigDecimal.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

@JsonClass(generateAdapter = true)
data class JarvisCapaTaskInfoList(
    @Json(name = "task_id")
    val taskId: BigDecimal? = null,
    @Json(name = "task_name")
    val taskName: String? = null,
    @Json(name = "task_type")
    val taskType: BigDecimal? = null,
    @Json(name = "task_link")
    val taskLink: String? = null,
    @Json(name = "weight")
    val weight: BigDecimal? = null,
    @Json(name = "task_type_name")
    val taskTypeName: String? = null
)
