/*
 * Runtime exception that modules throw to report a numeric code and a message; method-not-found
 * uses -10003.
 */
package com.lorvodex.android.xycanvas.kitt.js.module

class DslModuleError(
    internal val code: Int,
    val msg: String) : RuntimeException(msg) {

    companion object {
        const val DSL_MODULE_ERROR = -1
        const val DSL_MODULE_METHOD_NOT_FOUND = -10003
        const val DSL_MODULE_PARAMS_ERROR = -2
    }
}
