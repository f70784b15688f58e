/*
 * Maps a template package's metadata from JSON and reads it from a DSL document, given either as a
 * file or as a string. Both readers build a Moshi adapter and wrap the input in a JsonReader. They
 * pass it to parseTemplatePackage, which decodes only the top-level "package" object. Any failure
 * is logged and turned into null. The instance helpers read flags from logic_engine and js_config.
 * Every method first calls PatchProxy, and when the result reports isSupported, that result is
 * returned instead of running the rest of the body.
 */
package com.lorvodex.android.xycanvas.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.lorvodex.android.xycanvas.utils.safeToBoolean
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger
import java.io.File
import java.io.IOException
import okio.Buffer
import okio.buffer
import okio.source

/**
 * The generated adapter maps each property to its JSON key. name, version and min_android_version
 * are non-null with no default, so a "package" object without them fails to decode. templateTags
 * and logicEngine fall back to their defaults when absent.
 */
@JsonClass(generateAdapter = true)
data class TemplatePackage(
    @Json(name = "name")
    val name: String,
    @Json(name = "version")
    val version: String,
    @Json(name = "min_android_version")
    val minAndroidVersion: String,
    @Json(name = "parse_type")
    val parseType: String?,
    @Json(name = "opts")
    val opts: Set<Any>?,
    @Json(name = "opts-2456")
    val opts2456: Int?,
    @Json(name = "canvasNodeOpt")
    val canvasNodeOpt: Int?,
    @Json(name = "biz_components")
    val bizComponents: Set<String>?,
    @Json(name = "bizTeam")
    val bizTeam: String?,
    @Json(name = "bizName")
    val bizName: String?,
    @Json(name = "templateTags")
    val templateTags: String? = null,

    @Json(name = "kitt_support_level")
    val kittLevel: Int?,

    @Json(name = "js_config")
    val jsConfig: Map<String, Any>?,

    @Json(name = "rpx_base")
    val rpxBase: Int?,

    @Json(name = "logic_engine")
    val logicEngine: String = "",

    @Json(name = "view_preload")
    val viewPreload: Map<String, Int>?
) {
    companion object {

        @TryCatchReviewed
        fun readFromDSL(file: File): TemplatePackage? {
            val result: PatchProxyResult = PatchProxy.proxy1Para(file, this, Companion::class.java, 61210)
            if (result.isSupported) {
                return result.result as TemplatePackage?
            }
            return try {
                val adapter = Moshi
                    .Builder()
                    .build()
                    .adapter(TemplatePackage::class.java)
                // The file source is opened here, so a missing file throws at this point and ends
                // up in the catch below as a null result.
                val jsonReader = JsonReader.of(file.source().buffer())

                // use closes the reader, and with it the file source, even when parsing throws.
                jsonReader.use {
                    parseTemplatePackage(adapter, it)
                }
            } catch (e: IllegalArgumentException) {
                Logger.logError("TemplatePackage", e) {
                    "readFromDSL IllegalArgumentException, ${e.message}"
                }
                return null
            } catch (e: Exception) {
                Logger.logError("TemplatePackage", e) {
                    "readFromDSL exception, ${e.message}"
                }
                return null
            }
        }

        @TryCatchReviewed
        internal fun readFromDSL(dslString: String): TemplatePackage? {
            val result: PatchProxyResult = PatchProxy.proxy1Para(dslString, this, Companion::class.java, 61202)
            if (result.isSupported) {
                return result.result as TemplatePackage?
            }
            return try {
                val adapter = Moshi
                    .Builder()
                    .build()
                    .adapter(TemplatePackage::class.java)
                // The whole string is copied into an in-memory buffer before parsing starts.
                val jsonReader = JsonReader.of(Buffer().writeUtf8(dslString))

                jsonReader.use {
                    parseTemplatePackage(adapter, it)
                }
            } catch (e: IllegalArgumentException) {
                Logger.logError("TemplatePackage", e) {
                    "readFromDSL IllegalArgumentException, ${e.message}"
                }
                return null
            } catch (e: Throwable) {
                Logger.logError("TemplatePackage", e) {
                    "readFromDSL exception, ${e.message}"
                }
                return null
            }
        }

        // Reads the "package" entry of the top-level object and skips all other keys.
        @Throws(IOException::class)
        private fun parseTemplatePackage(
            adapter: JsonAdapter<TemplatePackage>,
            reader: JsonReader
        ): TemplatePackage? {
            val result: PatchProxyResult = PatchProxy.proxy2Para(adapter, reader, this, Companion::class.java, 61216)
            if (result.isSupported) {
                return result.result as TemplatePackage?
            }
            // beginObject throws if the document's top level is not a JSON object, and readFromDSL
            // turns that into null.
            reader.beginObject()

            var templatePackage: TemplatePackage? = null

            // selectName returns 0 only for the exact key "package" and -1 for any other key. The
            // else branch then skips that name and its value.
            val options = JsonReader.Options.of("package")
            while (reader.hasNext()) {
                val selection = reader.selectName(options)
                when (selection) {
                    0 -> {
                        // If "package" appears more than once, the last occurrence wins. If it
                        // never appears, null is returned even though the document is valid JSON.
                        templatePackage = adapter.fromJson(reader)
                    }

                    else -> {
                        reader.skipName()
                        reader.skipValue()
                    }
                }
            }

            // endObject is reached only after every key has been consumed, which keeps the reader
            // balanced before use closes it.
            reader.endObject()
            return templatePackage
        }
    }

    fun isFusion(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, TemplatePackage::class.java, 61271)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // The comparison is exact and case-sensitive. The default "" and values such as "Fusion"
        // both give false.
        return this.logicEngine == "fusion"
    }

    fun isJSOnPrepare(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, TemplatePackage::class.java, 61268)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // The value passed on is null when js_config or its "on_prepare" key is absent. false is
        // the fallback handed to safeToBoolean.
        return this.jsConfig?.get("on_prepare").safeToBoolean(false)
    }

    fun isJSOnRenderFinish(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, TemplatePackage::class.java, 61270)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Works like isJSOnPrepare but reads the "on_render_finish" key of js_config.
        return this.jsConfig?.get("on_render_finish").safeToBoolean(false)
    }

}
