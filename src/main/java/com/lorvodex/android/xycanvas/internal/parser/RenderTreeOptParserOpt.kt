/*
 * Builds a CanvasNode tree from a Template and a data source. parse first gets the template's raw
 * map, AST node map and language map from TemplateCacheManager, reusing a cached entry when one
 * exists. ExpandTreeValueMapper then binds the data into the raw map using those ASTs, and Moshi
 * converts the bound map into a CanvasNode. Each stage reports its elapsed time through the cost
 * callback, and expression failures are reported after binding. Any error during generation is
 * tracked with DslRenderErrorMonitor and then rethrown, and every method first lets PatchProxy
 * return a result in place of its own body.
 */
package com.lorvodex.android.xycanvas.internal.parser

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.CanvasException
import com.lorvodex.android.xycanvas.data.CanvasNode
import com.lorvodex.android.xycanvas.databing.ValueResolverFactory
import com.lorvodex.android.xycanvas.internal.ExpandTreeValueMapper
import com.lorvodex.android.xycanvas.internal.cache.TemplateCacheManager
import com.lorvodex.android.xycanvas.internal.cache.TemplateParseInfo
import com.lorvodex.android.xycanvas.monitor.DslRenderErrorMonitor
import com.lorvodex.android.xycanvas.monitor.RenderStage
import com.lorvodex.android.xycanvas.parser.CanvasNodeParser
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.android.xycanvas.utils.getFileMsg
import com.lorvodex.android.xycanvas.utils.measureTime
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xycanvas.android.EvalContext
import com.lorvodex.xycanvas.android.core.ASTNode
import com.midenor.android.dsl.jsengine.log.Logger

internal class RenderTreeOptParserOpt(
        private val moshi: Moshi,
        internal val evalContext: EvalContext,
        internal val valueResolverFactory: ValueResolverFactory,
        internal val parseIgnoreFields: Set<String> = HashSet()) : CanvasNodeParser {

    private val mapAdapter = moshi.adapter<Map<Any, Any>>(Types.newParameterizedType(MutableMap::class.java, Any::class.java, Any::class.java))

    /**
     * Moshi adapter that turns the bound map tree into a CanvasNode in generateCanvasNodeWithMap.
     */
    private val jsonAdapter = moshi.adapter(CanvasNode::class.java)

    /**
     * Holds the local path of the template most recently passed to parse; each call overwrites it.
     */
    private var localPath : String = ""

    companion object {
        const val TAG = "RenderTreeOptParserOpt"
    }

    private fun fetchTemplateParseInfo(template: Template, costCallBack: ((RenderStage, String, Long) -> Unit)): TemplateParseInfo {
        // When the proxy reports isSupported, its result is returned and the body below is
        // skipped; the same guard opens each method in this class.
        PatchProxy.proxy2Para(template, costCallBack, this, RenderTreeOptParserOpt::class.java, 75066)
            .run { if (isSupported) return result as TemplateParseInfo }
        // A cached templateParseInfo is reused and reported as UseTemplateCache with a value of 1;
        // when it is null, the result of cacheTemplateParseInfo is returned instead.
        return TemplateCacheManager.fetchTemplateCacheEntity(template).templateParseInfo?.let {
            Logger.logDebug(TAG) {
                "fetchTemplateParseInfo use cache name=${template.name}_${template.version}"
            }
            costCallBack.invoke(RenderStage.UseTemplateCache, "use_json_cache", 1L)
            it
        } ?: TemplateCacheManager.cacheTemplateParseInfo(template, costCallBack)
    }

    private fun generateCanvasNodeWithMap(
            canvasContext: CanvasContext?,
            dataSource: Any?,
            templateRawMap: Map<Any, Any>,
            astNodeMap: Map<String, ASTNode>,
            costCallBack: ((RenderStage, String, Long) -> Unit),
            template: Template,
            langMap: Map<String, Any>?
    ): CanvasNode {
        PatchProxy.proxy(arrayOf(canvasContext, dataSource, templateRawMap, astNodeMap, costCallBack, template, langMap), this, RenderTreeOptParserOpt::class.java, 75069)
            .run { if (isSupported) return result as CanvasNode }
        Logger.logDebug(TAG) { "================${template.name}_${template.version} start parse==================" }
        // Collects expression failures through exprFailedListener during mapping, so
        // reportExpressError can report them for this template before the node is built.
        var report = EvalFailedReport()
        // measureTime yields a pair of the block's result and its elapsed time; that time is sent
        // as the ParseDataAndBindStage cost.
        val pair = measureTime {
            ExpandTreeValueMapper(template, valueResolverFactory, evalContext, parseIgnoreFields).mapValuesByASTCache(
                templateRawMap,
                dataSource,
                astNodeMap,
                canvasContext?.appLanguage,
                langMap,
                report.exprFailedListener
            )
        }
        costCallBack.invoke(RenderStage.ParseDataAndBindStage, "parse_data_and_bind_stage", pair.second)
        val rawNodeMap = pair.first
        report.reportExpressError(template)
        val pair1 = measureTime {
            // Converts the bound nested map into a CanvasNode through Moshi's value-to-object
            // conversion; this step's time is reported as BuildNodeStage.
            jsonAdapter.fromJsonValue(rawNodeMap)
        }
        costCallBack.invoke(RenderStage.BuildNodeStage, "build_vnode_stage", pair1.second)
        val node = pair1.first
        Logger.logDebug(TAG) { "================${template.name}_${template.version} end parse==================" }
        // A null result from the adapter becomes a CanvasException instead of being returned.
        return node ?: throw CanvasException("node is null", null)
    }

    override fun parse(template: Template, dataSource: Any?, canvasContext: CanvasContext, costCallBack: ((RenderStage, String, Long) -> Unit)): CanvasNode {
        PatchProxy.proxy4Para(template, dataSource, canvasContext, costCallBack, this, RenderTreeOptParserOpt::class.java, 75067)
            .run { if (isSupported) return result as CanvasNode }
        // Delegates to the overload that takes canvasContext first; only the order of the
        // arguments differs.
        return this.parse(canvasContext, template, dataSource, costCallBack)
    }

    @TryCatchReviewed
    override fun parse(canvasContext: CanvasContext?, template: Template, dataSource: Any?, costCallBack: (RenderStage, String, Long) -> Unit): CanvasNode {
        PatchProxy.proxy4Para(canvasContext, template, dataSource, costCallBack, this, RenderTreeOptParserOpt::class.java, 75068)
            .run { if (isSupported) return result as CanvasNode }
        Logger.logDebug(TAG) { "================start parse==================" }
        localPath = template.localPath
        // Called outside the try block, so a failure while loading parse info is not tracked by
        // DslRenderErrorMonitor here.
        val parseInfo = fetchTemplateParseInfo(template, costCallBack)
        val result = try {
            this.generateCanvasNodeWithMap(canvasContext, dataSource, parseInfo.rawMap, parseInfo.astNodeMap, costCallBack, template, parseInfo.langMap)
        } catch (throwable: Throwable) {
            val statusMsg = "RenderTreeOptParserOpt ${throwable.message}, fileMsg={${getFileMsg(template.dslFile())}}"
            DslRenderErrorMonitor.track(
                template.name,
                template.version,
                template.localPath,
                "",
                -1014,
                statusMsg,
                throwable)
            throw throwable
        }
        Logger.logDebug(TAG) { "================end parse==================" }
        return result
    }
}
