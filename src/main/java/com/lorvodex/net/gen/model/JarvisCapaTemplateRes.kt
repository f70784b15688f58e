/*
 * Holds a template result: an array of possibly null photo album groups and the count of usable
 * templates, both required because neither has a default.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

@JsonClass(generateAdapter = true)
data class JarvisCapaTemplateRes(

    // 相册组
    @Json(name = "photo_albums")
    val photoAlbums: Array<JarvisCapaPhotoAlbums?>,

    // 可用模板总数
    @Json(name = "total_num")
    val totalNum: BigDecimal
)
