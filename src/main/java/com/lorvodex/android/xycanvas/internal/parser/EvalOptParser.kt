/*
 * Turns a template and a data source into a CanvasNode. `parse` first gets a TemplateInfo, either
 * from the shared cache keyed by the template's md5 or by reading the DSL JSON file and an
 * optional eval.json of AST nodes. It then pre-evaluates every AST key on a fresh
 * AnyMoshiAdapterOpt, serially or in parallel. Next it decodes the DSL JSON into a map through a
 * Moshi instance extended with that adapter, and converts the map into a CanvasNode. Each stage
 * reports its elapsed time through `costCallBack`.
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
import com.lorvodex.android.xycanvas.parser.AnyMoshiAdapterOpt
import com.lorvodex.android.xycanvas.parser.CanvasNodeParser
import com.lorvodex.android.xycanvas.parser.NoNullMapJsonAdapter
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.android.xycanvas.utils.measureTime
import com.lorvodex.thread_lib.model.XYTaskPriority
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.xycanvas.android.EvalContext
import com.lorvodex.xycanvas.android.core.ASTNode
import com.lorvodex.xycanvas.android.core.parseASTNodeFromFile
import com.midenor.android.dsl.jsengine.log.Logger
import java.io.File
import java.util.concurrent.CountDownLatch

/**
 * Implements CanvasNodeParser. The injected `moshi` is never modified; each parse builds its own
 * derived instance from it.
 */
class EvalOptParser(
    private val moshi: Moshi,
    private val evalContext: EvalContext,
    private val valueResolverFactory: ValueResolverFactory
) : CanvasNodeParser {
    private var localPath = ""
    /**
     * Refers to the TemplateProvider object itself, so the template cache is shared by every
     * parser instance.
     */
    private val templateProvider: TemplateProvider = TemplateProvider

    /**
     * On a cache hit it returns at once and reports a cost of 1 under UseTemplateCache, so no file
     * is read and no AST is parsed.
     */
    private fun fetchTemplateInfo(
        template: Template,
        costCallBack: (RenderStage, String, Long) -> Unit
    ): TemplateInfo {
        templateProvider.fetchTemplateInfo(template.md5)?.let {
            Logger.logDebug(TAG) { "fetchTemplateInfo use cache name=${it.templateId}_${it.templateVersion}" }
            costCallBack.invoke(RenderStage.UseTemplateCache, "use_json_cache", 1)
            return it
        }

        // A read failure is rethrown as a CanvasException whose message adds the template
        // directory and whether that directory exists, with the original error kept as the cause.
        val (templateDSLJson, readCost) = measureTime {
            try {
                File(template.dslFile()).bufferedReader().use {
                    it.readText()
                }
            } catch (e: Throwable) {
                throw CanvasException(
                    "${e.message}, dir={${template.localPath}} exist=${File(template.localPath).exists()}",
                    e
                )
            }
        }
        costCallBack.invoke(RenderStage.ReadTemplateFile, "read_template_file", readCost)

        // Stays empty when eval.json is missing or fails to parse, so the template still renders,
        // just without pre-evaluated expressions.
        var astNodeMap: Map<String, ASTNode> = emptyMap()
        val evalJsonFile = File(template.resolvePath("eval.json"))
        // ParseASTNodeStage is reported only when eval.json exists as a regular file.
        if (evalJsonFile.exists() && evalJsonFile.isFile) {
            val (_, parseCost) = measureTime {
                try {
                    astNodeMap = parseASTNodeFromFile(
                        evalJsonFile,
                        evalContext,
                        DslExpUtils.useAstStackParse()
                    )
                } catch (e: Throwable) {
                    // Parse errors are printed and swallowed, leaving `astNodeMap` empty.
                    e.printStackTrace()
                }
            }
            costCallBack.invoke(
                RenderStage.ParseASTNodeStage,
                "parse_ast_node_stage",
                parseCost
            )
        }
        val templateInfo = TemplateInfo.instance(
            template = template,
            templateDSLJson = templateDSLJson,
            astNodeMap = astNodeMap
        )
        // Cached only after a full build, so the next call with the same md5 takes the early
        // return at the top.
        templateProvider.cache(
            template,
            templateInfo
        )
        return templateInfo
    }

    /**
     * Pre-evaluation must run before the JSON decode, because the decode goes through
     * `adapterOpt`, which also holds the evaluation results.
     */
    private fun generateCanvasNodeWithMap(
        dataSourceValue: Any?,
        templateDSLJson: String,
        astNodeMap: Map<String, ASTNode>,
        costCallBack: (RenderStage, String, Long) -> Unit,
        template: Template
    ): CanvasNode {
        // 每次解析的时候，都需要重新初始化下
        val adapterOpt = AnyMoshiAdapterOpt(
            factory = valueResolverFactory,
            evalContext = evalContext,
            dataSource = dataSourceValue,
            astNodeMap = astNodeMap
        )
        val (_, runEvalCost) = measureTime {
            if (DslExpUtils.useSerialEval()) {
                serialEvaluate(astNodeMap, adapterOpt)
            } else {
                parallelEvaluate(astNodeMap, adapterOpt)
            }
        }
        // The reported stage name follows the same flag that chose the evaluation mode above.
        if (DslExpUtils.useSerialEval()) {
            costCallBack.invoke(
                RenderStage.SerialRunEvalStage,
                "serial_run_eval_stage",
                runEvalCost
            )
        } else {
            costCallBack.invoke(RenderStage.ParallelRunEvalStage, "parallel_run_eval_stage", runEvalCost)
        }

        // The derived Moshi adds NoNullMapJsonAdapter.FACTORY and this call's `adapterOpt`, so
        // each call decodes against its own data source.
        val useAdapter = moshi.newBuilder().add(NoNullMapJsonAdapter.FACTORY).add(adapterOpt).build()
        val mapAdapter: JsonAdapter<HashMap<Any, Any>> =
            useAdapter.adapter(Types.newParameterizedType(Map::class.java, Any::class.java, Any::class.java))
        val (map, parseCost) = measureTime {
            val rawMap = mapAdapter.fromJson(templateDSLJson)
            // For example, a DSL text of `null` makes `fromJson` return null, which is turned into
            // a CanvasException.
            if (rawMap == null) {
                throw CanvasException("node is null", null)
            }
            rawMap
        }

        costCallBack.invoke(
            RenderStage.ParseTemplateJsonStage,
            "parse_template_json_stage",
            parseCost
        )

        // Reports the costs that `adapterOpt` gathered during the decode, after the
        // ParseTemplateJsonStage cost.
        adapterOpt.printCost(costCallBack)
        // Taken from the base `moshi`, because by now the map already holds the evaluated values
        // and only needs converting to a node.
        val canvasNodeAdapter = moshi.adapter(CanvasNode::class.java)
        val (node, vNodeCost) = measureTime {
            return@measureTime canvasNodeAdapter.fromJsonValue(map)
        }
        costCallBack.invoke(RenderStage.BuildNodeOptStage, "build_vnode_stage", vNodeCost)
        if (node == null) throw CanvasException("node is null", null)
        return node
    }

    /**
     * The latch starts at the number of keys. For example, with 3 keys it counts down once per
     * task, in `finally`, so the wait ends even when a task throws. With an empty map the count is
     * 0 and the wait returns at once.
     */
    private fun parallelEvaluate(astNodeMap: Map<String, ASTNode>, adapter: AnyMoshiAdapterOpt) {
        val countDownLatch = CountDownLatch(astNodeMap.size)
        for (key in astNodeMap.keys) {
            LightExecutor.submitNamedFunctionComputeWithCallback("execute exp", {
                try {
                    // 这个方法执行有可能抛出一个异常，静默处理
                    adapter.preEvaluate(key)
                } catch (e: Exception) {
                    // ignore
                } finally {
                    countDownLatch.countDown()
                }
            }, null, XYTaskPriority.EXTRA_HIGH, false)
        }
        // Blocks the calling thread until every submitted task has finished.
        countDownLatch.await()
    }

    /**
     * Same per-key evaluation as the parallel path, but on the calling thread; an exception from
     * one key does not stop the other keys.
     */
    private fun serialEvaluate(astNodeMap: Map<String, ASTNode>, adapter: AnyMoshiAdapterOpt) {
        for (key in astNodeMap.keys) {
            try {
                // 这个方法执行有可能抛出一个异常，静默处理
                adapter.preEvaluate(key)
            } catch (e: Exception) {
                // ignore
            } finally {
            }
        }
    }

    /**
     * Ignores the given `canvasContext` and passes null to the other overload.
     */
    override fun parse(
        template: Template,
        dataSource: Any?,
        canvasContext: CanvasContext,
        costCallBack: (RenderStage, String, Long) -> Unit
    ): CanvasNode {
        return parse(null, template, dataSource, costCallBack)
    }

    override fun parse(
        canvasContext: CanvasContext?,
        template: Template,
        dataSource: Any?,
        costCallBack: (RenderStage, String, Long) -> Unit
    ): CanvasNode {
        Logger.logDebug(TAG) { "================${template.name}_${template.version} start parse==================" }
        // Overwritten on every call, so it holds the path of the most recently parsed template.
        localPath = template.localPath
        val info = fetchTemplateInfo(template, costCallBack)
        val canvasNode: CanvasNode = generateCanvasNodeWithMap(
            dataSourceValue = dataSource,
            templateDSLJson = info.templateDSLJson,
            astNodeMap = info.astNodeMap,
            template = template,
            costCallBack = costCallBack
        )
        Logger.logDebug(TAG) { "================${template.name}_${template.version} end parse==================" }
        return canvasNode
    }

    companion object {
        const val TAG = "EvalOptParser"
    }

}
