/*
 * Pairs a result object with one transition entry, both nullable and defaulting to null when their
 * key is missing.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Edith2ConfiglistTransitionsIdRes (

    @Json(name = "result")
    val result: Edith2CreateResultCommonResult? = null,

    @Json(name = "transition")
    val transition: Edith2ConfiglistTransition? = null

)
