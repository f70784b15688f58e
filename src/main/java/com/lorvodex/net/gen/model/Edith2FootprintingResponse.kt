/*
 * Response holding an optional array of beats; because this is a data class, equality compares
 * that array by reference.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class Edith2FootprintingResponse(
    @Json(name = "beats")
    public override val beats: Array<Edith2LgsqBeatsModel>? = null
) : IEdith2FootprintingResponse
