/*
 * Holds one transition entry, mapping snake_case JSON keys such as resource_url and order_idx to
 * the camelCase properties of IJarvistransitionInfo. Every property is nullable and defaults to
 * null, so any key may be missing from the JSON.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)

data class JarvistransitionInfo(

        @Json(name = ("id")) override val id: Int?  = null,

        @Json(name = ("name")) override val name: String?  = null,

        @Json(name = ("resource_url")) override val resourceUrl: String?  = null,

        @Json(name = ("resource_md5")) override val resourceMd5: String?  = null,

        @Json(name = ("icon_url")) override val iconUrl: String?  = null,

        @Json(name = ("duration")) override val duration: Int?  = null,

        @Json(name = ("order_idx")) override val orderIdx: Int?  = null,

        @Json(name = ("rmms_id")) override val rmmsId: Int?  = null,

        @Json(name = ("cost_duration")) override val costDuration: Boolean?  = null,

        @Json(name = ("ability")) override val ability: Int?  = null

) : IJarvistransitionInfo
