/*
 * Envelope serialized to JSON for JS callers, holding a numeric result code, a message and an
 * optional value. The factories give 0 "suc" for success, -1 with a message for errors, and fixed
 * codes for wrong arguments, unsupported methods and execution errors; toJson creates a new Gson
 * on each call.
 */
package com.lorvodex.xhsreactnative.utils

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.JsonElement

/**
 * {
 *     "result": "number",
 *     "message": "string",
 *     "value": Object
 * }
 */
@Keep
class JsiResult (
    val result: Int,
    val message: String,
    val value: JsonElement? = null
) {
    companion object {
        fun error(errorMsg: String?)= JsiResult(-1, errorMsg ?: "")
        fun success(value: JsonElement) = JsiResult(0, "suc", value)
        val wrongArgs = JsiResult(-12002, "native wrong args")
        val notImpl = JsiResult(-10000, "native method not support")
        val execError = JsiResult(-11000, "native execution wrong")
    }

    fun toJson() = Gson().toJson(this)
}
