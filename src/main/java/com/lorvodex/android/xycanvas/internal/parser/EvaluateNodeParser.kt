/*
 * Turns a template's DSL JSON file into a CanvasNode tree. The file text is read from disk and,
 * when data binding, checked against the template's version. It is then parsed into an untyped
 * map, bound to the data source and language strings by the ValueMapper, and decoded into a
 * CanvasNode by Moshi. Each stage is timed with measureTime, and its cost goes to the caller's
 * callback in that order. The four-argument parse wraps the worker overload, reports any failure
 * except a version mismatch to DslRenderErrorMonitor, and then rethrows it.
 */
package com.lorvodex.android.xycanvas.internal.parser

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.CanvasException
import com.lorvodex.android.xycanvas.data.CanvasNode
import com.lorvodex.android.xycanvas.data.TemplatePackage
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.exception.TemplateNotIdenticalError
import com.lorvodex.android.xycanvas.internal.OptValueMapper
import com.lorvodex.android.xycanvas.internal.ValueMapper
import com.lorvodex.android.xycanvas.monitor.DslRenderErrorMonitor
import com.lorvodex.android.xycanvas.monitor.RenderStage
import com.lorvodex.android.xycanvas.parser.CanvasNodeParser
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.android.xycanvas.utils.LangUtils
import com.lorvodex.android.xycanvas.utils.getFileMsg
import com.lorvodex.android.xycanvas.utils.measureTime
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger
import java.io.File

internal class EvaluateNodeParser(moshi: Moshi,
                                  private val valueMapper: ValueMapper) : CanvasNodeParser{

    /**
     * Raw JSON is first parsed into an untyped map so that expressions can be bound before typed
     * decoding.
     */
    private val mapAdapter = moshi.adapter<MutableMap<Any, Any>>(
            Types.newParameterizedType(MutableMap::class.java, Any::class.java, Any::class.java))
    /**
     * Decodes the already bound map, not the raw text, into the node tree.
     */
    private val jsonAdapter: JsonAdapter<CanvasNode> = moshi.adapter(CanvasNode::class.java)

    companion object {
        const val TAG = "EvaluateNodeParser"
    }

    override fun parse(template: Template, dataSource: Any?,
                       canvasContext: CanvasContext,
                       costCallBack: ((stage: RenderStage, msg: String, cost: Long) -> Unit)): CanvasNode {
        try {
            return parse(canvasContext, template, dataSource, costCallBack)
        } catch (e: Throwable) {
            // Version mismatches are not tracked as render errors, but they are still rethrown
            // below.
            if (e !is TemplateNotIdenticalError) {
                val fileMsg = getFileMsg(template.dslFile())
                DslRenderErrorMonitor.track(
                        template.name,
                        template.version,
                        template.localPath,
                        "",
                        -1014,
                        "${TAG} ${e.message}, fileMsg={${fileMsg}}",
                        e
                )
            }
            // Rethrows the same throwable, so callers see the original failure after it has been
            // tracked.
            throw e
        }
    }

    @TryCatchReviewed
    override fun parse(canvasContext: CanvasContext?, template: Template, dataSource: Any?,
              costCallBack: (stage: RenderStage, msg: String, cost: Long) -> Unit): CanvasNode {
        Logger.logDebug(TAG) {"================" + template.name + "_" + template.version +
                " start parse=================="}
        // 1.读取模板文件dsl.json的内容
        val (rawTemplate, readCost) = measureTime {
            try {
                File(template.dslFile()).inputStream().use {
                    it.bufferedReader().readText()
                }
            } catch (e: Throwable) {
                // Read failures are wrapped with the template directory and whether that directory
                // exists added to the message.
                throw CanvasException("${e.message}, dir={${template.localPath}} exist=${File(template.localPath).exists()}", e)
            }
        }
        costCallBack.invoke(RenderStage.ReadTemplateFile, "read_template_file", readCost)
        // 1.1 校验templatePackageVersion数据
        if (!DslExpUtils.disableDatabindFailProcess()) {
            canvasContext?.let {
                if (it.isDataBind) {
                    val (version, cost) = measureTime {
                        val templatePackage = TemplatePackage.readFromDSL(rawTemplate)
                        val templatePackageVersion = templatePackage?.version ?: ""
                        if (templatePackageVersion.isNotEmpty() &&
                                templatePackageVersion != template.version) {
                            throw TemplateNotIdenticalError("dataBind template ver=" +
                                    templatePackageVersion + " != before template ver=" + template.version)
                        }
                    }
                    Logger.logDebug(TAG) {
                        "parse templatePackage version=$version cost=$cost"
                    }
                }
            }
        }

        // 2.转json
        val (rawMap, jsonCost) = measureTime {
            // Moshi returns null for a JSON literal null, and that case is turned into an
            // exception here.
            val result = mapAdapter.fromJson(rawTemplate) ?: throw CanvasException("rawMap is null", null)
            result
        }
        costCallBack.invoke(RenderStage.ParseTemplateJsonStage, "parse_template_json_stage", jsonCost)

        // 3.读lang语言包文件
        val langMap = LangUtils.loadLangJsonFile(template, costCallBack)
        // 4.和数据源绑定
        val reporter = EvalFailedReport()
        val (valueMap, bindCost) = measureTime {
            // Expression evaluation failures go to the reporter's listener instead of aborting the
            // bind, and appLanguage is null when no context is given.
            valueMapper.mapValues(rawMap, dataSource, canvasContext?.appLanguage, langMap, reporter.exprFailedListener)
        }
        // The stage label depends on the mapper type, so optimized and regular binding costs are
        // recorded under separate stages.
        costCallBack.invoke(if (valueMapper is OptValueMapper) RenderStage.ParseTemplateJsonStageOpt else
            RenderStage.ParseDataAndBindStage, "parse_data_and_bind_stage", bindCost)
        // Runs after binding has finished, so the listener has already seen every evaluated
        // expression.
        reporter.reportExpressError(template)
        // 5.转node
        val (canvasNode, buildCost) = measureTime {
            // fromJsonValue decodes straight from the in-memory map, so the JSON is not serialized
            // to text a second time.
            jsonAdapter.fromJsonValue(valueMap)
        }
        costCallBack.invoke(RenderStage.BuildNodeStage, "build_vnode_stage", buildCost)
        Logger.logDebug(TAG) {"================" + template.name + "_" + template.version + " end parse=================="}
        // A null decode becomes a CanvasException, which the outer parse then tracks.
        return canvasNode ?: throw CanvasException("node is null", null)
    }

}
