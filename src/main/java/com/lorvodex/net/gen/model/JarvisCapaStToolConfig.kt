/*
 * Pairs a required license with a required array of model test resources, each under a snake_case
 * JSON key.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class JarvisCapaStToolConfig(
    @Json(name = "license")
    val license: JarvisCapaLicense,
    @Json(name = "model_test_resources")
    val modelTestResources: Array<JarvisCapaModelTestResource>
)
