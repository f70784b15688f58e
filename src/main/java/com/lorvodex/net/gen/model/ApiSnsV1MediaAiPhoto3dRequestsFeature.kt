/*
 * A Moshi-mapped data class with two optional arrays of BigDecimal numbers, read from int32_array
 * and fp64_array and defaulting to null.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

@JsonClass(generateAdapter = true)
data class ApiSnsV1MediaAiPhoto3dRequestsFeature
@JvmOverloads
constructor(

    /** int32_array */
    @Json(name = "int32_array")
    val int32Array: Array<BigDecimal>? = null,

    /** fp64_array */
    @Json(name = "fp64_array")
    val fp64Array: Array<BigDecimal>? = null
)
