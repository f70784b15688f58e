/*
 * Holds the required strings bucket, region and fileId and an optional type that defaults to null,
 * each bound to the JSON key of the same name.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)data class Edith2cloudObject(

    @Json(name = "bucket")

    val bucket: kotlin.String,

    @Json(name = "region")

    val region: kotlin.String,

    @Json(name = "fileId")

    val fileId: kotlin.String,

    @Json(name = "type")

    val type: kotlin.Int? = null)
        :
IEdith2cloudObject {

}
