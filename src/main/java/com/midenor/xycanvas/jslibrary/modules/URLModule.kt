/*
 * Gives JS code URL helpers: each method parses the raw string with Android's Uri, rebuilds it
 * through a builder, and returns one part, with a missing part returned as an empty string instead
 * of null. The querys method gathers the query parameters into a JS object of strings.
 */
package com.midenor.xycanvas.jslibrary.modules

import android.net.Uri

import com.midenor.android.dsl.jsengine.RealJSObject
import com.midenor.android.dsl.jsengine.RealString
import com.midenor.xycanvas.jslibrary.api.XyCanvasJsClient
import com.midenor.xycanvas.jslibrary.core.JSModule
import com.midenor.xycanvas.jslibrary.core.ModuleMethod

class URLModule constructor(
    override val jsClient: XyCanvasJsClient, override val bizId: String = "common",
    override val moduleId: String = "URLModule"
) : JSModule() {

    @ModuleMethod(methodName = "appendQueryParameter")
    fun appendQueryParameter(rawUrl: String, key: String, value: String): String {
        return Uri.parse(rawUrl).buildUpon().appendQueryParameter(key, value).build().toString()
    }

    @ModuleMethod(methodName = "host")
    fun host(rawUrl: String): String {
        return Uri.parse(rawUrl).buildUpon().build().host ?: ""
    }

    @ModuleMethod(methodName = "path")
    fun path(rawUrl: String): String {
        return Uri.parse(rawUrl).buildUpon().build().path ?: ""
    }

    @ModuleMethod(methodName = "query")
    fun query(rawUrl: String): String {
        return Uri.parse(rawUrl).buildUpon().build().query ?: ""
    }

    @ModuleMethod(methodName = "querys")
    fun querys(rawUrl: String): RealJSObject {
        val uri = Uri.parse(rawUrl).buildUpon().build()
        val obj = RealJSObject()
        for (name in uri.queryParameterNames) {
            // getQueryParameter returns only the first decoded value for a repeated name, so
            // duplicates keep their first occurrence.
            obj.putProperty(name, RealString(uri.getQueryParameter(name) ?: ""))
        }
        return obj
    }

    @ModuleMethod(methodName = "scheme")
    fun scheme(rawUrl: String): String {
        return Uri.parse(rawUrl).buildUpon().build().scheme ?: ""
    }

}
