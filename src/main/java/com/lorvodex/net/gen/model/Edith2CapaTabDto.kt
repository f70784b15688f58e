/*
 * Holds two optional strings, tab and text, for IEdith2CapaTabDto, both null unless JSON supplies
 * them.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Edith2CapaTabDto(
    @Json(name = "tab")
    override val tab: String? = null,

    @Json(name = "text")
    override val text: String? = null
): IEdith2CapaTabDto
