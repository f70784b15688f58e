/*
 * Turns the first parameter, which must be a Map, into JSON text when invoked. Any other type
 * throws ClassCastException.
 */
package com.lorvodex.android.xycanvas.utils

import org.json.JSONObject

/**
 * 将params[0]转为JSON字符串
 */
internal class ParamsToJson(private val params: List<Any?>) : () -> String {
    override fun invoke(): String {
        return JSONObject(params[0] as Map<*, *>).toString()
    }
}
