/*
 * Groups a Gson instance, an optional parse logger, response interceptors and an optional kotlinx
 * Json instance as read-only properties.
 */
package com.lorvodex.skynet.convert.base

import com.google.gson.Gson
import com.lorvodex.skynet.convert.RespInterceptor
import com.lorvodex.skynet.plugins.SkynetParseLogger
import kotlinx.serialization.json.Json

class XYConvertConfig constructor(
    val gson: Gson,
    val parseLogger: SkynetParseLogger?,
    val jsonInterceptors: List<RespInterceptor>,
    val json: Json?
)
