package com.lorvodex.android.xycanvas.kitt.js.module

import com.lorvodex.android.xycanvas.kitt.js.DslJSContext
import com.lorvodex.android.xycanvas.kitt.js.DslJSFileLoadHelper
import com.lorvodex.android.xycanvas.kitt.js.DslJSRuntime
import com.lorvodex.android.xycanvas.kitt.js.DslJSRuntimeManager
import com.lorvodex.android.xycanvas.kitt.js.DslJSTemplateCard
import com.lorvodex.android.xycanvas.kitt.js.DslKittJSMonitor
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger

import org.json.JSONObject
import java.io.File

class DslFetchModule : IDslModule {
    class ImportScriptParam(
        dslContext: DslJSContext,
        jsCard: DslJSTemplateCard,
        val url: String,
    ) : DslMethodBaseParam(dslContext, jsCard)

    override fun moduleName(): String {
        return NAME
    }

    override fun invoke(
        dslContext: DslJSContext,
        jsCard: DslJSTemplateCard,
        methodName: String,
        params: JSONObject,
        callback: DslJsCallback?
    ): DslModuleResultData? {
        return when (methodName) {
            "importScript" -> {
                val url = params.optString("url")
                importScript(
                    ImportScriptParam(
                        dslContext = dslContext,
                        jsCard = jsCard,
                        url = url
                    )
                )
                null
            }
            else -> {
                val msg = "DSL Module Failed, Method Not Found:module=" +
                        "$NAME,method=$methodName"
                throw DslModuleError(-10003, msg)
            }
        }
    }

    @TryCatchReviewed
    @DslSyncMethod(name = IMPORT_SCRIPT, params = ImportScriptParam::class)
    private fun importScript(param: ImportScriptParam) {
        // 校验文件路径
        Logger.logDebug("DslFetchModule") { "DslFetchModule---importScript--${param.url}" }
        if (!param.url.startsWith("file://")
            || hasParentReference(param.url.substring("file://".length))
            || (!param.url.contains("com.lorvodex.xhs")
                    && !param.url.contains("com.qualenex.diandian")
                    && !param.url.contains("com.lorvodex.android.xycanvas"))
            || !isInsideAppDir(param.url.substring("file://".length))
        ) {
            throw DslModuleError(
                -2,
                "FetchModule参数错误：url=${param.url}"
            )
        }
        val startIndex = "file://".length
        val fullPath = param.url.substring(startIndex)
        // An empty file is reported with code -9 but still returned. A thrown load error is
        // reported with -10 and becomes null. Both cases then end at the -1 error below.
        val jsContent = runCatching {
            val loadJs = DslJSFileLoadHelper.loadJsFile(fullPath, param.jsCard)
            if (loadJs.isEmpty()) {
                DslKittJSMonitor.jsErrorReport(
                    param.jsCard.template.name,
                    param.jsCard.template.version,
                    -9,
                    "业务JS文件为空", "", param.jsCard.isQuickJSEngine
                )
            }
            return@runCatching loadJs
        }.onFailure {
            val msg = "加载TemplateJS异常:${param.jsCard.template.name}_${param.jsCard.template.version}, " +
                    "errorMsg=${it.message}"
            DslKittJSMonitor.jsErrorReport(
                param.jsCard.template.name,
                param.jsCard.template.version,
                -10,
                msg, "", param.jsCard.isQuickJSEngine
            )
        }.getOrNull()
        if (jsContent.isNullOrEmpty()) {
            throw DslModuleError(
                -1,
                "FetchModule js文件空：url=${param.url}"
            )
        }
        // With isolation on, the script runs in the runtime kept for this context's business type;
        // otherwise it runs in the shared DslJSRuntime.
        if (DslJSRuntimeManager.isMultiBizIsolationEnabled) {
            DslJSRuntimeManager.getRuntimeWrapperForBiz(param.dslContext.bizType)
                .executeTemplateJS(param.jsCard, jsContent)
        } else {
            DslJSRuntime.executeTemplateJS(param.jsCard, jsContent)
        }
    }

    private fun hasParentReference(path: String): Boolean {
        // Only whole segments equal to .. count, and both slash kinds split the path, so a/../b
        // gives true while a..b/c gives false.
        return path.split('/', '\\').any { it == ".." }
    }

    /** True when the path lies in the app's own data folder or its own folder on external storage. */
    private fun isInsideAppDir(path: String): Boolean {
        val context = XYUtilsCenter.d()
        val filePath = File(path).canonicalPath
        // Both paths are canonical and the prefix ends with a separator, so a sibling folder whose
        // name merely starts with the package folder's name does not match.
        return listOfNotNull(context.filesDir.parentFile, context.getExternalFilesDir(null)?.parentFile)
            .any { filePath.startsWith(it.canonicalPath + File.separator) }
    }

    companion object {
        const val NAME = "FetchModule"
        const val IMPORT_SCRIPT = "importScript"
    }
}
