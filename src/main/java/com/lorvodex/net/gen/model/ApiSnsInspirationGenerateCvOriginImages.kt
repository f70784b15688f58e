/*
 * A Moshi-mapped data class holding three optional String fields, each defaulting to null, for a
 * file, extra CV data and a key.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiSnsInspirationGenerateCvOriginImages
@JvmOverloads
constructor(

    /** 文件ID */
    @Json(name = "file_id")
    val fileId: String? = null,

    /** 特征数据 */
    @Json(name = "extra_cv_json")
    val extraCvJson: String? = null,

    @Json(name = "uni_key")
    val uniKey: String? = null
)
