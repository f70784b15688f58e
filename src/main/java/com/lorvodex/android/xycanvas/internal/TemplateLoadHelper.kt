/*
 * Builds and caches a template's parsed data (DSL JSON string and map, optional eval.json map,
 * language map) and its JavaScript source, keyed by the template's md5 in the shared
 * TemplateCache. fetchTemplateInfo returns a cached entry when there is one; on a miss,
 * fetchTemplateInner reads and parses the files, stores the result, and then calls loadTemplateJS,
 * which finds that fresh entry and fills in its JS. When a costCallBack is passed, each stage
 * reports a timing and each read or parse failure is tracked with its own error code.
 * safeFetchTemplateInfo, getCachedTemplateJS and loadTemplateJS turn exceptions into null or ""
 * for callers that must not throw.
 */
package com.lorvodex.android.xycanvas.internal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonEncodingException
import com.squareup.moshi.Types
import com.lorvodex.android.xycanvas.CanvasException
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.internal.cache.TemplateCacheManager
import com.lorvodex.android.xycanvas.kitt.template.DslTemplateManager
import com.lorvodex.android.xycanvas.monitor.DslRenderErrorMonitor
import com.lorvodex.android.xycanvas.monitor.RenderStage
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.android.xycanvas.utils.LangUtils
import com.lorvodex.android.xycanvas.utils.getAndCacheTemplatePackage
import com.lorvodex.android.xycanvas.utils.getFileMsg
import com.lorvodex.android.xycanvas.utils.measureTime
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger
import java.io.File
import java.io.FileInputStream

class TemplateLoadHelper {
    /**
     * Returns the cached entry on a hit and reports UseTemplateCache with a fixed cost of 1. On a
     * miss it loads either under a per-path lock or, when the switch is off, without one, so
     * concurrent misses may each parse the files. Exceptions from the load reach the caller.
     */
    fun fetchTemplateInfo(
        template: Template,
        costCallBack: ((
            stage: RenderStage,
            stageDesc: String,
            cost: Long,
        ) -> Unit)?,
    ): TemplateInfo {
        val templateInfo = this.templateCache.fetchTemplateInfo(template.md5)
        if (templateInfo != null) {
            Logger.logInfo(TAG) {
                "fetchTemplateInfo use cache name=${templateInfo.templateId}_${templateInfo.templateVersion}"
            }
            costCallBack?.invoke(RenderStage.UseTemplateCache, "use_json_cache", 1L)
            return templateInfo
        }
        if (DslExpUtils.enableLockLoadTemplate(template)) {
            // Re-check the cache while holding the per-path lock so only one thread loads the template
            synchronized(DslTemplateManager.getLockForPath(template.localPath)) {
                // The load runs while the lock is held, so a thread waiting on the same localPath
                // finds the entry already cached when it gets in. The lock is keyed by localPath,
                // but the cache is keyed by md5.
                val lockedInfo = this.templateCache.fetchTemplateInfo(template.md5)
                    ?: return this.fetchTemplateInner(template, costCallBack)
                Logger.logInfo(TAG) {
                    "fetchTemplateInfo use cache name=${lockedInfo.templateId}_${lockedInfo.templateVersion}"
                }
                costCallBack?.invoke(RenderStage.UseTemplateCache, "use_json_cache", 1L)
                return lockedInfo
            }
        }
        return this.fetchTemplateInner(template, costCallBack)
    }

    /**
     * Only reads the cache and never triggers a load, so it returns null until some fetch or
     * loadTemplateJS has stored non-empty JS for this md5.
     */
    @TryCatchReviewed
    fun getCachedTemplateJS(template: Template): String? =
        try {
            val templateInfo = this.templateCache.fetchTemplateInfo(template.md5) ?: run {
                Logger.logError(TAG) {
                    "getCachedTemplateJS templateInfo is null：${template.name}_${template.version}"
                }
                return null
            }

            if (templateInfo.templateJs.isNotEmpty()) {
                templateInfo.templateJs
            } else {
                // 缓存中没有js
                Logger.logError(TAG) {
                    "getCachedTemplateJS cache is empty：${template.name}_${template.version}"
                }
                null
            }
        } catch (ex: Throwable) {
            Logger.logError(TAG, ex) {
                "getCachedTemplateJS异常：${template.name}_${template.version}, error:${ex.message}"
            }
            null
        }

    /**
     * Falls back to a full load without a callback on a cache miss, so failures inside that load
     * are logged rather than tracked here. The `return ""` inside run exits the whole function,
     * not just the elvis branch.
     */
    @TryCatchReviewed
    fun loadTemplateJS(template: Template): String {
        return try {
            val templateInfo =
                templateCache.fetchTemplateInfo(template.md5)
                    ?: this.safeFetchTemplateInfo(template, null) ?: run {
                    DslRenderErrorMonitor.track(
                        templateId = template.name,
                        version = template.version,
                        errCode = -1064,
                        errMsg = "记载js文件异常：templateInfo为空",
                    )
                    return ""
                }

            // JS already on the entry is reused; otherwise it is read from index.js once and
            // stored.
            if (templateInfo.templateJs.isNotEmpty()) {
                templateInfo.templateJs
            } else {
                val indexFile = File(template.resolvePath("index.js"))
                // A missing index.js returns "" without storing anything, so every later call
                // checks the file again.
                if (!indexFile.exists()) {
                    return ""
                }
                val res = FileInputStream(indexFile).use { stream ->
                    stream.bufferedReader().use { it.readText() }
                }
                // Writing to the cached TemplateInfo makes the text visible to getCachedTemplateJS
                // and to later calls.
                templateInfo.templateJs = res
                templateInfo.templateJs
            }
        } catch (ex: Throwable) {
            DslRenderErrorMonitor.track(
                templateId = template.name,
                version = template.version,
                errCode = -1064,
                errMsg = "记载js文件异常：${ex.message}",
            )
            ""
        }
    }

    /**
     * Errors are not caught here; they propagate through fetchTemplateInfo, and nothing is cached
     * when any stage throws.
     */
    @TryCatchReviewed
    private fun fetchTemplateInner(
        template: Template,
        costCallBack: ((
            stage: RenderStage,
            stageDesc: String,
            cost: Long,
        ) -> Unit)?,
    ): TemplateInfo {
        val cacheEntity = TemplateCacheManager.fetchTemplateCacheEntity(template)

        // Only runs when the cache entity has no package yet. The call's return value is not used
        // here.
        if (cacheEntity.templatePackage == null) {
            getAndCacheTemplatePackage(File(template.dslFile()), template.md5)
        }

        //  使用json缓存
        var dslJsonStr = run {
            // A JSON string held by the cache entity skips the file read and the ReadTemplateFile
            // timing entirely.
            if (cacheEntity.dslJsonStr.isNotEmpty()) {
                return@run cacheEntity.dslJsonStr
            }
            return@run ""
        }

        if (dslJsonStr.isEmpty()) {
            // measureTime yields a pair: first is the block's result and second is the elapsed
            // time that is reported to the callback.
            val readFile = measureTime {
                try {
                    FileInputStream(template.dslFile()).bufferedReader().use { it.readText() }
                } catch (ex: Throwable) {
                    val msg = getFileMsg(template.dslFile())
                    val span = "TemplateLoadHelper FileInputStream ${ex.message}, fileMsg={$msg}"
                    // Tracking only happens when a callback was supplied. Either way the error is
                    // rethrown wrapped in CanvasException.
                    costCallBack?.let {
                        DslRenderErrorMonitor.track(
                            template.name,
                            template.version,
                            template.localPath,
                            "",
                            -1071,
                            span,
                            ex,
                        )
                    }
                    throw CanvasException(span, ex)
                }
            }
            costCallBack?.invoke(RenderStage.ReadTemplateFile, "read_template_file", readFile.second)
            dslJsonStr = readFile.first
        }

        // mapDsl
        val parseDslMap = measureTime {
            try {
                // Moshi returns null for JSON that is just the literal null; the !! turns that
                // into an exception, which is tracked and rethrown like a parse error.
                mapAdapter.fromJson(dslJsonStr)!!
            } catch (ex: Throwable) {
                val msg = getFileMsg(template.dslFile())
                val span =
                    "TemplateLoadHelper反序列化RawMap失败｜error=${ex.message}|fileMsg=${msg}|json=${dslJsonStr}"
                costCallBack?.let {
                    DslRenderErrorMonitor.track(
                        template.name,
                        template.version,
                        template.localPath,
                        "",
                        -1072,
                        span,
                        ex,
                    )
                }
                Logger.logError(TAG, ex) { span }
                // Only Moshi syntax or type errors can mark the template as corrupted. I/O
                // failures and the null case above never do.
                if (ex is JsonEncodingException || ex is JsonDataException) {
                    if (DslExpUtils.enableCorruptFileMarkDelete()) {
                        // 标记损坏的模板
                        TemplateCacheManager.markCorruptedTemplate(template)
                    }
                }

                throw ex
            }
        }

        costCallBack?.invoke(RenderStage.ParseTemplateJsonStage, "parse_template_json_stage", parseDslMap.second)

        val rawMap = parseDslMap.first

        // Stays null when eval.json is absent. The template still loads in that case, and the
        // absence is only logged.
        var astMap: Map<Any, Any>? = null
        // eval.json
        val astFile = File(template.resolvePath("eval.json"))
        if (astFile.exists() && astFile.isFile) {
            var astStr = ""
            val parseAstFile = measureTime {
                try {
                    // For this template, reads can be serialized on its interned name behind a switch
                    astStr =
                        if (template.name == "alpha_infocard_text" && DslExpUtils.enableLockReadFile()) {
                            synchronized(template.name.intern()) {
                                FileInputStream(astFile).use { stream ->
                                    stream.bufferedReader().use { it.readText() }
                                }
                            }
                        } else {
                            FileInputStream(astFile).use { stream ->
                                stream.bufferedReader().use { it.readText() }
                            }
                        }
                    // A parse failure here is rethrown after logging, so a bad eval.json aborts
                    // the whole load, while a missing one does not.
                    astMap = mapAdapter.fromJson(astStr)
                } catch (ex: Throwable) {
                    val msg = getFileMsg(template.resolvePath("eval.json"))
                    val span = "解析eval.json失败｜error=${ex.message}|eval.json fileMsg=${msg}|json=${astStr}"
                    costCallBack?.let {
                        DslRenderErrorMonitor.track(
                            template.name,
                            template.version,
                            template.localPath,
                            "",
                            -1073,
                            span,
                            ex,
                        )
                    }
                    Logger.logError(TAG, ex) { span }
                    throw ex
                }
            }
            costCallBack?.invoke(RenderStage.ParseASTNodeStage, "parse_ast_node_stage", parseAstFile.second)
        } else {
            // 丢失eval.json文件异常
            Logger.logError(TAG) {
                "${TAG}加载模版,丢失eval.json文件" +
                        "|${template.name}_${template.version}" +
                        "|path=${template.localPath}"
            }
        }

        // The Map<Any, Any> results are cast unchecked to Map<String, Any>; the key types are not
        // verified at this point.
        val templateInfo =
            TemplateInfo.instance(
                template,
                dslJsonStr,
                rawMap,
            ).also {
                it.astMap = astMap as Map<String, Any>?
                it.langMap = LangUtils.loadLangJsonFile(template, costCallBack) as Map<String, Any>?
            }
        // Caching has to happen before loadTemplateJS. Otherwise that call would miss the cache,
        // go through safeFetchTemplateInfo, and re-enter this loader again.
        templateCache.cache(template, templateInfo)
        // The returned string is ignored; the call is made to fill templateJs on the entry that
        // was just cached.
        this.loadTemplateJS(template)
        return templateInfo
    }

    /**
     * Built when the helper is constructed, from XYCanvas's Moshi instance, so XYCanvas.get() must
     * be usable before the first TemplateLoadHelper exists.
     */
    private val mapAdapter: JsonAdapter<Map<Any, Any>> =
        XYCanvas.get().moshi
            .adapter(Types.newParameterizedType(Map::class.java, Any::class.java, Any::class.java))
    /**
     * Refers to the TemplateCache singleton itself, so every helper instance reads and writes the
     * same entries.
     */
    private val templateCache = TemplateCache

    @TryCatchReviewed
    fun safeFetchTemplateInfo(
        template: Template,
        costCallBack: ((
            stage: RenderStage,
            stageDesc: String,
            cost: Long,
        ) -> Unit)?,
    ): TemplateInfo? =
        try {
            this.fetchTemplateInfo(template, costCallBack)
        } catch (ex: Throwable) {
            Logger.logError(TAG, ex) {
                "safeFetchTemplateInfo异常：${template.name}_${template.version}, error:${ex.message}"
            }
            null
        }

    companion object {
        const val TAG = "TemplateLoadHelper"

        /**
         * Kotlin's default lazy is synchronized, so concurrent first accesses create a single
         * shared helper.
         */
        val instance: TemplateLoadHelper by lazy {
            TemplateLoadHelper()
        }
    }
}
