/*
 * Reads a template's lang.json into a string-keyed map, using a Moshi adapter for untyped maps
 * that is built once from the shared XYCanvas Moshi instance. The read and parse are timed, and
 * the duration is passed to an optional callback. Read or parse failures are reported to the
 * render error monitor with code -14 and logged, and the caller then gets null.
 */
package com.lorvodex.android.xycanvas.utils

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.monitor.DslRenderErrorMonitor
import com.lorvodex.android.xycanvas.monitor.RenderStage
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger
import java.io.File
import java.io.FileInputStream

internal object LangUtils {

    /**
     * Built when the object is first used, so XYCanvas.get() must already be usable at that point.
     */
    private val mapAdapter: JsonAdapter<Map<Any, Any>> =
        XYCanvas.get().moshi.adapter<Map<Any, Any>>(
            Types.newParameterizedType(
                Map::class.java,
                Any::class.java,
                Any::class.java
            )
        )

    /**
     * 解析lang.json文件
     */
    @TryCatchReviewed
    internal fun loadLangJsonFile(template: Template, costCallBack: ((RenderStage, String, Long) -> Unit)?): Map<String, Any?>? {
        return try {
            var langMap: Map<String, Any?>? = null
            val file = File(template.resolvePath("lang.json"))

            // A missing path or a directory skips reading and timing and returns null without any
            // report.
            if (file.exists() && file.isFile) {
                var langJsonString = ""
                val pair = measureTime {
                    try {
                        langJsonString = FileInputStream(file).use { stream ->
                            stream.bufferedReader().use { it.readText() }
                        }
                        // A top-level JSON value that is not an object makes the map adapter
                        // throw, which lands in the catch below.
                        langMap = mapAdapter.fromJson(langJsonString) as? Map<String, Any?>
                    } catch (e: Throwable) {
                        val lang = template.resolvePath("lang.json")
                        // The raw text is included so a malformed file can be inspected; it stays
                        // empty when the read itself failed.
                        val msg =
                            "解析lang.json失败｜error=${e.message}|lang.json fileMsg=${getFileMsg(lang)}|json=${langJsonString}"
                        DslRenderErrorMonitor.track(
                            template.name,
                            template.version,
                            template.localPath,
                            "",
                            -14,
                            msg,
                            e
                        )
                        Logger.logError("TemplateLoadHelper", e) { msg }
                    }
                }
                // Runs even after a failed parse, because the inner catch swallows the error.
                costCallBack?.invoke(RenderStage.ParseLangJsonStage, "parse_lang_json_stage", pair.second)
            }
            langMap
        } catch (e: Throwable) {
            // Catches failures outside the timed block, such as path resolution or file checks,
            // and reports them with a shorter message.
            DslRenderErrorMonitor.track(
                template.name,
                template.version,
                template.localPath,
                "",
                -14,
                "解析lang.json异常",
                e
            )
            null
        }
    }
}
