/*
 * Turns a URI into a Bundle: the whole URI under key_raw_url, then each query parameter as a
 * string, taking only the first value of a repeated name.
 */
package com.qualenex.diandian.utils

import android.net.Uri
import android.os.Bundle

/**
 * 解析rn uri，并封装为 [Bundle].
 *
 */
object RnUriParser {

    fun parseToBundle(uri: Uri): Bundle {
        return Bundle().apply {
            putString("key_raw_url", uri.toString())
            uri.queryParameterNames.forEach { key ->
                uri.getQueryParameter(key)?.let { value -> putString(key, value) }
            }
        }
    }
}
