/*
 * Builds a TemplateConfig from a template DSL, either by streaming a JSON file or from a map that
 * has already been decoded. Both paths read the package and js sections with Moshi adapters. They
 * also note whether a root_node key is present and pass that with the package to checkParseType,
 * which throws on a mismatch. The file path turns any failure into null, while the map path lets
 * the exception escape and may take the package from the template cache.
 */
package com.lorvodex.android.xycanvas.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.lorvodex.android.xycanvas.dslswitch.DslSwitchCache
import com.lorvodex.android.xycanvas.internal.cache.TemplateCacheManager
import com.lorvodex.android.xycanvas.template.Template

import java.io.File
import java.io.IOException

import okio.buffer
import okio.source

@JsonClass(generateAdapter = true)
data class TemplateConfig(
        @Json(name = KEY_PACKAGE) val packageInfo: TemplatePackage?,
        @Json(name = KEY_JS) val jsInfo: JsInfo?
) {
    companion object {
        private const val KEY_JS = "js"
        private const val KEY_PACKAGE = "package"

        @Throws(IOException::class)
        private fun parseTemplateConfig(jsonReader: JsonReader): TemplateConfig {
            // Each selectName below tests one key, and a miss consumes no name, so the next branch
            // can still test the same name.
            val OPTIONS_PACKAGE = JsonReader.Options.of(KEY_PACKAGE)
            val OPTIONS_JS = JsonReader.Options.of(KEY_JS)
            val OPTIONS_ROOT_PRESENT = JsonReader.Options.of("root_node")
            var templatePackage: TemplatePackage? = null
            var jsInfo: JsInfo? = null
            var hasRootNode = false
            jsonReader.beginObject()
            while (jsonReader.hasNext()) {
                when {
                    jsonReader.selectName(OPTIONS_PACKAGE) == 0 -> {
                        // The nested object is read in place, which leaves the reader positioned
                        // at the next name.
                        templatePackage = Moshi.Builder().build().adapter(TemplatePackage::class.java).fromJson(jsonReader)
                    }
                    jsonReader.selectName(OPTIONS_JS) == 0 -> {
                        jsInfo = Moshi.Builder().build().adapter(JsInfo::class.java).fromJson(jsonReader)
                    }
                    // Only the presence of root_node matters here, so its value is skipped unread.
                    jsonReader.selectName(OPTIONS_ROOT_PRESENT) == 0 -> {
                        hasRootNode = true
                        jsonReader.skipValue()
                    }
                    else -> {
                        // Any other key is dropped together with its value, so unknown fields do
                        // not fail the parse.
                        jsonReader.skipName()
                        jsonReader.skipValue()
                    }
                }
            }
            jsonReader.endObject()
            // This runs after the whole object has been read, so a root_node that appears after
            // package still counts.
            checkParseType(templatePackage) {
                hasRootNode
            }
            return TemplateConfig(templatePackage, jsInfo)
        }

        // A DSL with a root node must not use the default parse type, one without it must not use native drawing.
        private fun checkParseType(templatePackage: TemplatePackage?, hasRootNode: () -> Boolean) {
            if (hasRootNode() && ParseType.read(templatePackage?.parseType) == ParseType.DEFUALT ||
                    !hasRootNode() && ParseType.read(templatePackage?.parseType) == ParseType.XY_DRAW_NATIVE) {
                throw IllegalStateException("parseType is not match here")
            }
        }

        /**
         * Returns null on any exception, including a missing file, malformed JSON or the
         * IllegalStateException from checkParseType; use closes the reader on both paths.
         */
        fun readFromDSL(file: File): TemplateConfig? {
            return try {
                val reader = JsonReader.of(file.source().buffer())
                reader.use {
                    return@readFromDSL parseTemplateConfig(it)
                }
            } catch (e: Exception) {
                null
            }

        }

        fun parseFromMap(dslMap: Map<Any?, Any?>, template: Template? = null): TemplateConfig? {
            // An empty map gives null rather than a config whose two sections are null.
            if (dslMap.isEmpty()) return null

            var templatePackage: TemplatePackage? = null
            // With the cache option on and a template given, the cached package wins; a null
            // cached package falls back to the map.
            if (DslSwitchCache.useCacheLogOpt && template != null) {
                templatePackage = TemplateCacheManager.fetchTemplateCacheEntity(template).templatePackage
            }
            if (templatePackage == null) {
                val packageMap = dslMap[KEY_PACKAGE] ?: null
                if (packageMap != null) {
                    val packageJsonAdapter = Moshi.Builder().build().adapter(TemplatePackage::class.java)
                    templatePackage = packageJsonAdapter.fromJsonValue(packageMap)
                }
            }

            // Unlike in readFromDSL, a mismatch here throws to the caller; for example, a map with
            // root_node whose parseType reads as DEFUALT fails.
            checkParseType(templatePackage) {
                dslMap.containsKey("root_node")
            }

            val jsMap = dslMap[KEY_JS] ?: null
            var jsInfo: JsInfo? = null
            if (jsMap != null) {
                val packageJsonAdapter = Moshi.Builder().build().adapter(JsInfo::class.java)
                jsInfo = packageJsonAdapter.fromJsonValue(jsMap)
            }
            return TemplateConfig(templatePackage, jsInfo)
        }
    }
}
