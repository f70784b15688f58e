package com.lorvodex.android.redutils.url

import android.net.Uri
import java.net.URLDecoder

/**
 * url 相关的扩展函数
 */

private val URL_ENCODE_REGEX by lazy { "%(?![0-9a-fA-F]{2})".toRegex() }

/**
 * 根据 key 替换 uri 中的参数
 *
 * @param key 待替换的key
 * @param value 替换的值
 * @return 替换后的Url
 */

fun Uri.replaceQueryParameter(key: String, value: String): Uri {
    val builder = buildUpon()
    val queryNames = queryParameterNames
    // If key is absent, the query is kept and the pair is appended. If present, every other name
    // is re-added with all its values, so key ends up once, at the end.
    if (queryNames.contains(key)) {
        builder.clearQuery()
        queryNames.forEach {
            if (it != key) {
                getQueryParameters(it).forEach { queryValue ->
                    builder.appendQueryParameter(it, queryValue)
                }
            }
        }
    }
    builder.appendQueryParameter(key, value)
    return builder.build()
}

fun Uri.Builder.appendQueryParams(params: Map<String, String>): Uri.Builder {
    for ((k, v) in params) {
        // The check is case-insensitive, so %7b counts too. Decoding first stops
        // appendQueryParameter from encoding the escapes again. URLDecoder also turns + into a
        // space; a % not followed by two hex digits is escaped to %25 beforehand.
        val valueUpper = v.uppercase()
        var value = v
        // 值中含有 %7B、%5B 或 %5F 时先解码再追加
        if (valueUpper.contains("%7B") || valueUpper.contains("%5B") || valueUpper.contains(
                "%5F"
            )
        ) {
            value = URLDecoder.decode(v.replace(URL_ENCODE_REGEX, "%25"), "UTF-8")
        }
        this.appendQueryParameter(k, value)
    }
    return this
}

/**
 * 追加 key-value 到 Uri 中
 *
 * @param params 参数
 * @return url 中含有默认参数的 Uri
 */

fun Uri.addQueryParams(params: Map<String, String>): Uri {
    return this.buildUpon().appendQueryParams(params).build()
}

/**
 * 追加单个 key-value 到 Uri 中
 */
fun Uri.appCompatAppendQueryParam(key: String, value: String): Uri {
    return this.buildUpon().appendQueryParameter(key, value).build()
}

/**
 * 追加 key-value 到 Url 中
 *
 * @param params 参数
 * @return url 中含有默认参数的 url 文本
 */

fun String.addParamsToUrl(params: Map<String, String>): String {
    val uri = Uri.parse(this)
    return uri.addQueryParams(params).toString()
}
