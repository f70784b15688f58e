/*
 * Gson-mapped experiment entry carrying variation IDs, a domain string and string-to-string flag
 * values.
 */
package com.qualenex.common.epx.entities

import com.google.gson.annotations.SerializedName

data class ExperimentData(
    @SerializedName("expVariationIds")
    val expVariationIds: List<Int>,
    @SerializedName("domain")
    val domain: String,
    @SerializedName("flagValues")
    val flagValues: Map<String, String>
)
