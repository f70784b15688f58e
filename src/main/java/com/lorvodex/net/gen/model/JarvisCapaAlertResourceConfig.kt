package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 资源默认配置
 *
 * @param image Alert 资源样式
 * @param gif Alert 资源样式
 * @param video Alert 资源样式
 * @param videoInfo Alert 资源样式
 */

@JsonClass(generateAdapter = true)
data class JarvisCapaAlertResourceConfig(
    /* Alert 资源样式 */
    @Json(name = "image")
    val image: String? = null,

    /* Alert 资源样式 */
    @Json(name = "gif")
    val gif: String? = null,

    /* Alert 资源样式 */
    @Json(name = "video")
    val video: String? = null,

    /* Alert 资源样式 */
    @Json(name = "video_info")
    val videoInfo: JarvisCapaVideoInfoConfig? = null,
)
