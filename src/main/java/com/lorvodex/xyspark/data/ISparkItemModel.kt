/*
 * Contract for an item that pairs a template with an id and optional JSON data, and derives two
 * string keys from them.
 */
package com.lorvodex.xyspark.data

import com.google.gson.JsonObject
import com.lorvodex.utils.core.MD5Util

interface ISparkItemModel {

    //template模版，主要用来进行dsl模版解析
    val templateInfo: XYSparkTemplateInfo

    //用来唯一确定item的id
    val dataId: String

    //真实的数据，dsl模版的data绑定，可能为null
    val data: JsonObject?

    //唯一
    val rawKey: String
        get() = "${templateInfo.hashCode()}_${dataId}_${data?.toString() ?: ""}"


    /**
     * Hashes only the id and the data, so the template does not affect this key.
     */
    val md5Key: String
        get() = MD5Util.getStringMd5("$dataId${data?.toString() ?: ""}")
}
