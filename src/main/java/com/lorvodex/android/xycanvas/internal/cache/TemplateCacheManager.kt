/*
 * Keeps one shared, thread-safe, in-memory cache entry per template, keyed by md5, and fills it in
 * step by step as a template is loaded. The cache entry collects render flags, the animation, the
 * track map, the parsed package, the raw DSL text and the parse result. cacheTemplatePackage(File)
 * reads the DSL file and stores its text, so cacheTemplateParseInfo can later skip reading the
 * file again. It then deserializes the JSON, parses the optional eval.json into AST nodes, loads
 * the language map and stores the result. When the JSON itself is broken, a background task drops
 * a marker file in the template directory, and the entry stays in the map until removeCache drops
 * it.
 */
package com.lorvodex.android.xycanvas.internal.cache

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonEncodingException
import com.squareup.moshi.Types
import com.lorvodex.android.xycanimation.parser.AnimWrapper
import com.lorvodex.android.xycanvas.CanvasException
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.data.TemplatePackage
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.internal.parser.NodeParserType
import com.lorvodex.android.xycanvas.monitor.DslRenderErrorMonitor
import com.lorvodex.android.xycanvas.monitor.RenderStage
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.android.xycanvas.utils.LangUtils
import com.lorvodex.android.xycanvas.utils.getFileMsg
import com.lorvodex.android.xycanvas.utils.measureTime
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.xycanvas.android.core.ASTNode
import com.lorvodex.xycanvas.android.core.parseASTNodeFromFile
import com.midenor.android.dsl.jsengine.log.Logger
import okio.buffer
import okio.source
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.ConcurrentHashMap

internal object TemplateCacheManager {

    const val TAG = "TemplateCacheManager"

    /**
     * The key is only the md5. The name and version stored in an entity come from whichever call
     * created it, and later calls with another name or version do not change them.
     */
    private val templateCache = ConcurrentHashMap<String, TemplateCacheEntity>()

    private fun getCacheEntity(
        md5: String,
        templateName: String,
        templateVersion: String
    ): TemplateCacheEntity {
        // This is a get-or-create that is safe under races. If two threads both miss, putIfAbsent
        // keeps the first insert and returns it to the loser, so both callers share one entity and
        // the extra candidate is thrown away.
        val entity = templateCache[md5] ?: {
            val _entity = TemplateCacheEntity(
                templateName,
                templateVersion
            )
            templateCache.putIfAbsent(md5, _entity) ?: _entity
        }()
        return entity
    }

    /**
     * Each single-field cache method like this one resolves or creates the entity and overwrites
     * one field, so the last writer wins.
     */
    fun cacheAnim(template: Template, anim: AnimWrapper) {
        getCacheEntity(template.md5, template.name, template.version)
            .anim = anim
    }

    fun cacheBizCanvasNodeOpt(template: Template, value: Boolean) {
        getCacheEntity(template.md5, template.name, template.version)
            .bizCanvasNodeOpt = value
    }

    fun cacheBizRenderOpt56(template: Template, bizRenderOpt: Boolean) {
        getCacheEntity(template.md5, template.name, template.version)
            .bizRenderOpt56 = bizRenderOpt
    }

    fun cacheBizReusedOpt1112(template: Template, value: Boolean) {
        getCacheEntity(template.md5, template.name, template.version)
            .bizReusedOpt1112 = value
    }

    fun cacheBizScrollListOpt(
        template: Template,
        scrollListOpt: Boolean
    ) {
        getCacheEntity(template.md5, template.name, template.version)
            .bizScrollListOpt = scrollListOpt
    }

    fun cacheParseType(template: Template, type: NodeParserType) {
        getCacheEntity(template.md5, template.name, template.version)
            .nodeParserType = type
    }

    /**
     * Returns null and caches nothing when the path is missing, is a directory, or fails to parse.
     * It also returns null when anything throws, after logging the error.
     */
    @TryCatchReviewed
    fun cacheTemplatePackage(
        templateFile: File,
        md5: String = ""
    ): TemplatePackage? {
        try {
            if (!templateFile.exists()) return null
            if (templateFile.isDirectory) return null
            val buffer = templateFile.source().buffer()
            // use closes the source on both the normal and the early-return path.
            return buffer.use {
                val src = it.readUtf8()
                // This return exits cacheTemplatePackage itself, not only the use block, so no
                // entity is created for an unparseable package.
                val tp = TemplatePackage.readFromDSL(src) ?: return null
                val cacheEntity = getCacheEntity(md5, tp.name, tp.version)
                // Storing the raw text here lets cacheTemplateParseInfo reuse it instead of
                // reading the file a second time.
                cacheEntity.dslJsonStr = src
                cacheEntity.templatePackage = tp
                tp
            }
        } catch (e: Throwable) {
            Logger.logError(
                TAG,
                e
            ) { "cacheTemplatePackage exception, ${e.message}" }
        }
        return null
    }

    /**
     * 解析模板并缓存 TemplateParseInfo
     */
    @TryCatchReviewed
    fun cacheTemplateParseInfo(
        template: Template,
        costCallBack: (RenderStage, String, Long) -> Unit
    ): TemplateParseInfo {
        val cacheEntity = getCacheEntity(template.md5, template.name, template.version)
        // The file is read only when no raw text is cached yet, and that read is timed. When the
        // cached text is reused, the stage is reported with a cost of -1 instead of a measured
        // time.
        val templateRawJsonStr = if (cacheEntity.dslJsonStr.isEmpty()) {
            val (res, timeCost) = measureTime {
                try {
                    FileInputStream(template.dslFile())
                        .bufferedReader().use { it.readText() }
                } catch (e: Throwable) {
                    val fileMsg = getFileMsg(template.dslFile())
                    val errMsg =
                        "cacheTemplateParseInfo ${e.message}, fileMsg={$fileMsg}"
                    DslRenderErrorMonitor.track(
                        template.name,
                        template.version,
                        template.localPath,
                        "",
                        -1014,
                        errMsg,
                        e
                    )
                    // Read failures are tracked with code -1014 and rethrown wrapped, so the
                    // caller sees a CanvasException.
                    throw CanvasException(errMsg, e)
                }
            }
            costCallBack(RenderStage.ReadTemplateFile, "read_template_file", timeCost)
            res
        } else {
            costCallBack(RenderStage.ReadTemplateFile, "read_template_file", -1)
            cacheEntity.dslJsonStr
        }
        val moshi = XYCanvas.get().moshi
        // Builds the MutableMap<Any, Any> type that Moshi needs to make an untyped map adapter.
        val type = Types.newParameterizedType(
            MutableMap::class.java,
            Any::class.java,
            Any::class.java
        )
        val adapter = moshi.adapter<Map<Any, Any>>(type)
        val (rawMap, timeCost) = measureTime {
            try {
                // fromJson yields null for a top-level JSON null, and that case is turned into an
                // exception too.
                adapter.fromJson(templateRawJsonStr)
                    ?: throw CanvasException("rawMap is null", null)
            } catch (e: Throwable) {
                val fileMsg = getFileMsg(template.dslFile())
                val errMsg =
                    "cacheTemplateParseInfo 反序列化RawMap失败｜error=${e.message}|fileMsg=$fileMsg"
                DslRenderErrorMonitor.track(
                    template.name,
                    template.version,
                    template.localPath,
                    "",
                    -1007,
                    errMsg,
                    e
                )
                // 文件可能已损坏，标记为待删除
                // 仅对解析错误（JsonEncodingException/JsonDataException）才删除，业务异常不删除
                if ((e is JsonEncodingException || e is JsonDataException) &&
                    DslExpUtils.enableCorruptFileMarkDelete()
                ) {
                    markCorruptedTemplate(template)
                }
                // The original exception is rethrown unwrapped. A null-root CanvasException is
                // tracked but never marks the template, because only Moshi encoding or data errors
                // do.
                throw e
            }
        }
        costCallBack(
            RenderStage.ParseTemplateJsonStage,
            "parse_template_json_stage",
            timeCost
        )

        val evalFile = File(template.resolvePath("eval.json"))
        // eval.json is optional. When it is missing or is not a regular file, the node map is
        // empty and no AST-stage cost is reported.
        val nodes = if (evalFile.exists() && evalFile.isFile) {
            val ctx = XYCanvas.get().evalContext
            val (nodes, timeCost) = measureTime {
                try {
                    parseASTNodeFromFile(
                        evalFile,
                        ctx,
                        DslExpUtils.useAstStackParse()
                    )
                } catch (e: Throwable) {
                    val fileMsg = getFileMsg(template.resolvePath("eval.json"))
                    val errMsg =
                        "cacheTemplateParseInfo 解析eval.json失败｜error=${e.message}|fileMsg=$fileMsg"
                    Logger.logError(TAG, e) { errMsg }
                    // eval.json failures are only logged, not sent to DslRenderErrorMonitor, and
                    // are rethrown as they are.
                    throw e
                }
            }
            costCallBack(
                RenderStage.ParseASTNodeStage,
                "parse_ast_node_stage",
                timeCost
            )
            nodes
        } else emptyMap<String, ASTNode>()
        val templateParseInfo =
            TemplateParseInfo.instance(nodes, templateRawJsonStr, rawMap)
        // The language map is loaded with the same cost callback, and its result is cast without
        // checking to a string-keyed map.
        templateParseInfo.langMap = LangUtils.loadLangJsonFile(template, costCallBack) as Map<String, Any>?
        cacheEntity.templateParseInfo = templateParseInfo
        return templateParseInfo
    }

    fun cacheTrack(template: Template, trackMap: Map<Any, Any>) {
        getCacheEntity(template.md5, template.name, template.version).trackMap = trackMap
    }

    /**
     * Lookup only: returns null when nothing is cached, unlike the Template overload, which
     * creates the entity.
     */
    fun fetchTemplateCacheEntity(md5: String): TemplateCacheEntity? {
        return templateCache[md5]
    }

    fun fetchTemplateCacheEntity(template: Template): TemplateCacheEntity {
        return getCacheEntity(template.md5, template.name, template.version)
    }

    /**
     * Replaces only the package, and leaves the cached raw DSL text as it was.
     */
    fun cacheTemplatePackage(templateMd5: String, templatePackage: TemplatePackage) {
        getCacheEntity(templateMd5, templatePackage.name, templatePackage.version)
            .templatePackage = templatePackage
    }

    @TryCatchReviewed
    internal fun markCorruptedTemplate(template: Template) {
        // Runs on a short-IO executor, so the caller's rethrow is not delayed by file work. A
        // failure here is tracked with -1081 and swallowed.
        LightExecutor.submitNamedFunctionShortIo("dsl_corrupt_fix") {
            try {
                // 创建 __delete__ 标记文件，标记模板目录待删除
                val markFile = File(template.localPath, "__delete__")
                // createNewFile returns false when the marker already exists, so repeated
                // corruption reports track -1082 only once per directory.
                val created = markFile.createNewFile()
                if (created) {
                    Logger.logInfo(TAG) { "markCorruptedTemplate: 标记损坏目录待删除 ${template.name}_${template.version}" }
                    DslRenderErrorMonitor.track(
                        template.name,
                        template.version,
                        -1082,
                        "corrupt template marked for delete"
                    )
                } else {
                    Logger.logInfo(TAG) { "markCorruptedTemplate: 标记文件已存在，跳过 ${template.name}_${template.version}" }
                }
            } catch (e: Throwable) {
                Logger.logError(TAG, e) { "markCorruptedTemplate 失败：${e.message}" }
                DslRenderErrorMonitor.track(
                    template.name,
                    template.version,
                    -1081,
                    "corrupt template mark failed: ${e.message}"
                )
            }
        }
    }

    internal fun removeCache(md5: String) {
        // Drops the whole entity, so the next get-or-create call for this md5 starts from a fresh
        // one.
        templateCache.remove(md5)
    }
}
