/*
 * Decides which node parser type a template should render with, and caches the answer per
 * template. parseRenderOptLevel first returns any cached parser type, unless the caller asks to
 * skip the cache. Otherwise it checks whether the template's business team is enabled in the
 * business render-optimisation config. If so, it picks a level from that config, then narrows it
 * by template kind and component support. If not, it falls back to getNodeParserType. Every
 * recomputed choice reports a hit flag to the caller's monitor.
 */
package com.lorvodex.android.xycanvas.utils

import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.debugger.DslDebugUtil
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.dslswitch.TemplateOptOption
import com.lorvodex.android.xycanvas.internal.cache.TemplateCacheManager
import com.lorvodex.android.xycanvas.internal.parser.NodeParserType
import com.lorvodex.android.xycanvas.render.config.CanvasNodeOptSupportChecker
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.utils.XYUtilsCenter
import com.midenor.android.dsl.jsengine.log.Logger

import java.io.File

/**
 * 渲染优化解析工具类
 */
object RenderOptParseUtil {

    /**
     * 将渲染优化选项映射到解析器类型
     * @param renderOption 渲染优化选项
     * @return 对应的节点解析器类型
     */
    private fun mapRenderOptToParserType(renderOption: TemplateOptOption): NodeParserType {
        // Two options share a parser: both SCROLL_LIST_OPT and CANVAS_NODE_OPT give
        // CANVAS_NODE_OPT. Any option not listed here maps to VIEW_TREE_DIFF_OPT_PARSER.
        return when (renderOption) {
            TemplateOptOption.SCROLL_LIST_OPT, TemplateOptOption.CANVAS_NODE_OPT -> {
                NodeParserType.CANVAS_NODE_OPT
            }
            TemplateOptOption.REUSED_OPT_1112 -> {
                NodeParserType.REUSED_OPT_1112
            }
            else -> {
                NodeParserType.VIEW_TREE_DIFF_OPT_PARSER
            }
        }
    }

    /**
     * 解析模板的渲染优化等级
     *
     * @param template 模板
     * @param invalidCache 是否忽略缓存重新解析
     * @param monitor 监控回调
     * @return 解析器类型
     */
    fun parseRenderOptLevel(
        template: Template,
        invalidCache: Boolean = false,
        monitor: (bizTeam: String?, hit: String) -> Unit
    ): NodeParserType {
        val templateCacheEntity = TemplateCacheManager.fetchTemplateCacheEntity(template)
        val cacheType = templateCacheEntity.nodeParserType
        // 1.优先使用缓存的解析器类型
        if (!invalidCache && cacheType != null) {
            // A cached type ends the call here, so the monitor is not invoked on this path.
            Logger.logDebug("parseRenderOptLevel") {
                "templateId=${template.name}_${template.version} cacheType=${cacheType.parserType}"
            }
            return cacheType
        }
        // 2.重新计算解析器类型
        val templatePackage = getAndCacheTemplatePackage(File(template.dslFile()), template.md5)
        val bizTeam = templatePackage?.bizTeam
        val dslBizRenderOptConfig = DslExpUtils.dslBizRenderOpt()
        // 判断是否符合命中组件优化
        val isHitDslBizRenderOpt =
            dslBizRenderOptConfig.on != 0 && bizTeam != null && dslBizRenderOptConfig.bizAll.containsKey(
                bizTeam
            )
        // A hit needs all three conditions: the config switch is nonzero, bizTeam is known, and
        // bizTeam is a key in bizAll.
        if (isHitDslBizRenderOpt) {
            val whiteValue = dslBizRenderOptConfig.white[template.name]
            // A whitelist entry for this template name overrides the team-wide level. If the team
            // key maps to a null value, -1 is passed to TemplateOptOption.from.
            val allValue = dslBizRenderOptConfig.bizAll[bizTeam] ?: -1
            val renderOpt =
                whiteValue?.let { TemplateOptOption.from(whiteValue) } ?: TemplateOptOption.from(
                    allValue
                )
            Logger.logInfo("parseRenderOptLevel") {
                "templateId=${bizTeam}_${template.name}_${template.version} whiteValue=$whiteValue allValue=$allValue"
            }

            // 确定解析器类型
            val parserType = if (template.isKitt()) {
                if (renderOpt == TemplateOptOption.REUSED_OPT_1112) {
                    NodeParserType.REUSED_OPT_1112
                } else {
                    NodeParserType.KITT_TEMPLATE
                }
            } else {
                // 判断是否适配了最新的渲染优化级别
                if (renderOpt.value <= TemplateOptOption.VIEW_TREE_DIFF_OPT.value) {
                    NodeParserType.VIEW_TREE_DIFF_OPT_PARSER
                } else {
                    val componentNodeList = templatePackage?.bizComponents
                    // Higher levels are used only when the package lists business components and
                    // the support checker accepts them. Otherwise the code falls back to the diff
                    // parser.
                    val hasNewUpdater =
                        templatePackage != null && componentNodeList != null && CanvasNodeOptSupportChecker.support(
                            componentNodeList
                        )
                    if (hasNewUpdater) {
                        mapRenderOptToParserType(renderOpt)
                    } else {
                        // The alert is shown only in debug builds. Release builds fall back
                        // silently.
                        if (XYCanvas.get().isDebug) {
                            DslDebugUtil.showErrorAlert(
                                XYUtilsCenter.getTopActivityOrApp(),
                                "${template.name}_${template.version}|请检查业务自定义组件是否适配最新优化！！！"
                            )
                        }
                        NodeParserType.VIEW_TREE_DIFF_OPT_PARSER
                    }
                }
            }
            // 更新缓存和类型，并返回结果
            TemplateCacheManager.cacheParseType(template, parserType)
            // The type was cached just above, so the next call without invalidCache returns it at
            // the cache check.
            Logger.logInfo("parseRenderOptLevel") {
                "new parse templateId=${template.name}_${template.version} renderOptType=${parserType.parserType}"
            }
            // "1" marks a business-optimisation hit and "0" a miss. Both paths pass the team,
            // which may be null.
            monitor.invoke(bizTeam, "1")
            return parserType
        } else {
            monitor.invoke(bizTeam, "0")
            // 未命中优化组件
            var parserType: NodeParserType = getNodeParserType(template, invalidCache)

            // 仍为旧解析器且未开启旧解析器时，强制更新为视图树差量优化渲染模式
            if (parserType == NodeParserType.EVALUATE_NODE_PARSER && !DslExpUtils.enableUseOldParser(
                    template.name
                )
            ) {
                Logger.logDebug("parseRenderOptLevel") {
                    "templateId=${template.name}_${template.version} force update from EVALUATE_NODE_PARSER to VIEW_TREE_DIFF_OPT_PARSER"
                }
                // The forced type is cached as well, so later calls take the cache path instead of
                // repeating this check.
                parserType = NodeParserType.VIEW_TREE_DIFF_OPT_PARSER
                TemplateCacheManager.cacheParseType(template, parserType)
            }
            return parserType
        }
    }
}
