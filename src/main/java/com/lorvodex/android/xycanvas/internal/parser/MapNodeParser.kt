/*
 * Turns a template and a data source into a CanvasNode tree. parse loads the template's DSL JSON
 * text and, when an eval.json file sits beside it, a map of parsed expressions. Both are cached in
 * TemplateProvider by the template md5. It then pre-evaluates every expression key through one
 * AnyMoshiAdapter, serially or in parallel depending on a DslExpUtils switch. Moshi, with that
 * adapter added, reads the DSL JSON into a map, and the base Moshi converts the map into
 * CanvasNode. Each stage reports its elapsed time through the cost callback.
 */
package com.lorvodex.android.xycanvas.internal.parser

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.CanvasException
import com.lorvodex.android.xycanvas.data.CanvasNode
import com.lorvodex.android.xycanvas.databing.ValueResolverFactory
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.internal.cache.TemplateInfo
import com.lorvodex.android.xycanvas.internal.cache.TemplateProvider
import com.lorvodex.android.xycanvas.monitor.RenderStage
import com.lorvodex.android.xycanvas.parser.AnyMoshiAdapter
import com.lorvodex.android.xycanvas.parser.CanvasNodeParser
import com.lorvodex.android.xycanvas.parser.NoNullMapJsonAdapter
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.android.xycanvas.utils.measureTime
import com.lorvodex.thread_lib.model.XYTaskPriority
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.xycanvas.android.EvalCache
import com.lorvodex.xycanvas.android.EvalContext
import com.lorvodex.xycanvas.android.core.ASTNode
import com.midenor.android.dsl.jsengine.log.Logger
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.CountDownLatch

class MapNodeParser(
        private val moshi: Moshi,
        private val evalContext: EvalContext,
        private val valueResolverFactory: ValueResolverFactory
) : CanvasNodeParser {

    companion object {
        const val TAG = "MapNodeParser"
    }

    /**
     * TemplateProvider is referenced as an object rather than built per parser, so every
     * MapNodeParser shares the same template cache.
     */
    private val templateProvider = TemplateProvider

    private var localPath: String = ""

    /**
     * 读模板文件 => dslJson 并缓存
     */
    private fun fetchTemplateInfo(template: Template, costCallBack: (stage: RenderStage, costType: String, cost: Long) -> Unit): TemplateInfo {
        // The lookup uses only the md5, so a hit skips all file reads and reports the literal cost
        // 1 instead of a measured time.
        val templateInfo = templateProvider.fetchTemplateInfo(template.md5)
        if (templateInfo != null) {
            Logger.logDebug(TAG) {
                "fetchTemplateInfo use cache name=${templateInfo.templateId}_${templateInfo.templateVersion}"
            }
            templateInfo.apply {
                costCallBack(RenderStage.UseTemplateCache, "use_json_cache", 1)
            }
            return templateInfo
        }
        // Any read failure is rethrown as CanvasException carrying the template directory and
        // whether it exists, for example "..., dir={...} exist=false" when the directory is
        // missing.
        val (dslJson, timeCost) = measureTime {
            try {
                FileInputStream(template.dslFile()).bufferedReader().use { it.readText() }
            } catch (e: Throwable) {
                throw CanvasException("${e.message}, dir={${template.localPath}} exist=${File(template.localPath).exists()}", e)
            }
        }
        costCallBack(RenderStage.ReadTemplateFile, "read_template_file", timeCost)

        // eval.json is optional: if it is absent or not a regular file, astNodeMap stays empty, no
        // ParseASTNodeStage cost is reported, and later pre-evaluation has no keys to run.
        val evalCacheJsonFile = File(template.resolvePath("eval.json"))

        var astNodeMap: Map<String, ASTNode> = mapOf()

        if (evalCacheJsonFile.exists() && evalCacheJsonFile.isFile) {
            val (_, timeCost1) = measureTime {
                astNodeMap = EvalCache.parseASTNodeFromFile(evalCacheJsonFile, evalContext, DslExpUtils.useAstStackParse())
            }
            costCallBack(RenderStage.ParseASTNodeStage, "parse_ast_node_stage", timeCost1)
        }

        // Only data-independent pieces are cached here (DSL text and AST map); the data source is
        // applied fresh on every parse.
        val realTemplateInfo = TemplateInfo.instance(template, astNodeMap, dslJson)
        templateProvider.cache(template, realTemplateInfo)
        return realTemplateInfo
    }

    /**
     * 预先求值表达式，解析模板 JSON 并生成 CanvasNode。
     */
    private fun generateCanvasNodeWithMap(
            dataSource: Any?,
            templateDSLJson: String,
            astNodeMap: Map<String, ASTNode>,
            costCallBack: (stage: RenderStage, costType: String, cost: Long) -> Unit,
            template: Template
    ): CanvasNode {

        // The same adapter instance is used for pre-evaluation and for the JSON read below, so it
        // is created before both and bound to this call's dataSource.
        val anyMoshiAdapter = AnyMoshiAdapter(valueResolverFactory, evalContext, dataSource, astNodeMap)

        val (_, timeCost) = measureTime {
            // The measured time covers the whole evaluation loop, and the cost is reported under
            // the stage label matching the chosen mode.
            if (DslExpUtils.useSerialEval()) {
                serialEvaluate(astNodeMap, anyMoshiAdapter)
            } else {
                parallelEvaluate(astNodeMap, anyMoshiAdapter)
            }
        }
        if (DslExpUtils.useSerialEval()) {
            costCallBack(RenderStage.SerialRunEvalStage, "serial_run_eval_stage", timeCost)
        } else {
            costCallBack(RenderStage.ParallelRunEvalStage, "parallel_run_eval_stage", timeCost)
        }
        // Factories added earlier take precedence in Moshi, so with this switch on,
        // NoNullMapJsonAdapter is consulted before anyMoshiAdapter for Map types.
        val jsonAdapter: JsonAdapter<Map<Any, Any>> = if (DslExpUtils.useHashMapAdapter()) {
            Logger.logDebug(TAG) {
                "DslExpUtils.useHashMapAdapter()==true"
            }
            moshi.newBuilder()
                    .add(NoNullMapJsonAdapter.FACTORY)
                    .add(anyMoshiAdapter)
                    .build()
                    .adapter(Types.newParameterizedType(Map::class.java, Object::class.java, Object::class.java))
        } else {
            moshi.newBuilder()
                    .add(anyMoshiAdapter)
                    .build()
                    .adapter(Types.newParameterizedType(Map::class.java, Object::class.java, Object::class.java))
        }

        val (node, timeCost1) = measureTime {
            // A JSON literal null yields a null map, which is turned into CanvasException here.
            jsonAdapter.fromJson(templateDSLJson) ?: throw CanvasException("node is null", null)
        }
        costCallBack(RenderStage.ParseTemplateJsonStage, "parse_template_json_stage", timeCost1)

        anyMoshiAdapter.printCost(costCallBack = costCallBack)

        // The second step uses the base moshi without anyMoshiAdapter and converts the
        // already-built map tree with fromJsonValue rather than reparsing text.
        val nodeAdapter = moshi.adapter(CanvasNode::class.java)

        var vnode: CanvasNode? = null
        val (_, timeCost2) = measureTime {
            vnode = nodeAdapter.fromJsonValue(node)
        }
        costCallBack(RenderStage.BuildNodeOptStage, "build_vnode_stage", timeCost2)
        return vnode ?: throw CanvasException("node is null", null)
    }

    private fun parallelEvaluate(astNodeMap: Map<String, ASTNode>, anyMoshiAdapter: AnyMoshiAdapter) {
        // The latch starts at the key count and each task counts down in finally, so a throwing
        // expression still releases the caller; with 3 keys the caller blocks until all 3 tasks
        // finish, and with an empty map await returns at once.
        val countDownLatch = CountDownLatch(astNodeMap.size)
        for (key: String in astNodeMap.keys) {
            // Exceptions from a single key are dropped, so one failing expression does not stop
            // the others.
            LightExecutor.submitNamedFunctionComputeWithCallback("execute exp", {
                try {
                    anyMoshiAdapter.preEvaluate(key)
                } catch (e: Exception) {
                } finally {
                    countDownLatch.countDown()
                }
            }, null, XYTaskPriority.EXTRA_HIGH, false)
        }
        countDownLatch.await()
    }

    private fun serialEvaluate(astNodeMap: Map<String, ASTNode>, anyMoshiAdapter: AnyMoshiAdapter) {
        // Keys run one by one on the caller's thread; a key that throws is skipped and the loop
        // continues.
        for (key: String in astNodeMap.keys) {
            try {
                anyMoshiAdapter.preEvaluate(key)
            } catch (e: Exception) {
            }
        }
    }

    override fun parse(
            template: Template,
            dataSource: Any?,
            canvasContext: CanvasContext,
            costCallBack: (stage: RenderStage, costType: String, cost: Long) -> Unit
    ): CanvasNode {
        // Forwards to the other overload with a null context and the arguments reordered.
        return parse(null, template, dataSource,costCallBack)
    }

    override fun parse(
            canvasContext: CanvasContext?,
            template: Template,
            dataSource: Any?,
            costCallBack: (stage: RenderStage, costType: String, cost: Long) -> Unit
    ): CanvasNode {
        Logger.logDebug(TAG) {
            "================${template.name}_${template.version} start parse=================="
        }
        // This instance field is overwritten on every call, so it holds the path of the most
        // recent template parsed.
        localPath = template.localPath
        val templateInfo = fetchTemplateInfo(template,costCallBack)

        // Parsing always reads the cached DSL text, so a cache hit still costs a full JSON parse
        // and node build.
        val node = generateCanvasNodeWithMap(dataSource, templateInfo.templateDSLJson, templateInfo.astNodeMap, costCallBack, template)
        Logger.logDebug(TAG) {
            "================${template.name}_${template.version} end parse=================="
        }
        return node
    }
}
