/*
 * Drives the script side of a template card. It reads the template's index.js, adds instance and
 * template info, and hands the result to the script canvas; later it renders the card with bound
 * data and finally releases it. The expected order is tryMountTemplate, then tryCallReady or
 * callTemplateReady, then unmountTemplate. The data calls do nothing until mounting has created
 * templateCard, and mounting and rendering first check that the script file exists on disk.
 */
package com.lorvodex.android.xycanvas.js

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.lorvodex.android.xycanvas.data.JsonValue
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.android.xycanvas.track.DslTracker
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.ext.toIntWithDefault
import com.midenor.android.dsl.jsengine.log.Logger
import com.midenor.xycanvas.jslibrary.api.ElementProvider
import com.midenor.xycanvas.jslibrary.api.TemplateJSCard
import com.midenor.xycanvas.jslibrary.api.TrackerProvider
import com.midenor.xycanvas.jslibrary.api.XYJSCanvas
import org.json.JSONObject
import java.io.File
import java.util.UUID

/**
 * Placeholder token, quotes included, that a script can embed so the template info object is
 * substituted in its place.
 */
const val MAGIC_DSL_TEMPLATE_INFO = "\"===MAGIC-DSL-TEMPLATE-INFO===\""

/**
 * 管理DSL JS Card的生命周期
 */
class JSTemplateCardOwner(private val template: Template, private val dslTracker: DslTracker) {
    private var templateCard: TemplateJSCard? = null

    companion object {
        private const val TAG = "JSTemplateCardOwner"
    }

    fun tryMountTemplate() {
        if (!jsExists()) {
            return
        }
        // Step1.组装JS模版信息
        val instanceId = UUID.randomUUID().toString()
        val templateInfo = "{" +
                "\"instanceId\":\"" + instanceId + "\"," +
                "\"templateId\":\"" + template.name + "\"," +
                "\"templateVersion\":\"" + template.version + "\"," +
                "}"
        // Step2.JS预处理
        val data = jsStringReader(template)
        // When the script contains the placeholder, every occurrence is replaced,
        // case-sensitively; otherwise the script is wrapped in an immediately invoked function
        // that first assigns the info to __template.
        var js = if (data.contains(MAGIC_DSL_TEMPLATE_INFO)) {
            data.replace(MAGIC_DSL_TEMPLATE_INFO, templateInfo, false)
        } else {
            "(function(){  __template = $templateInfo; $data\n  })()   "
        }
        // Step3.JSCard初始化
        templateCard = TemplateJSCard(template.name, template.version, js, instanceId).apply {
            this.trackerProvider = object : TrackerProvider {
                override fun track(pointId: String) {
                    // The point id string is turned into an int with 0 as the default before it
                    // reaches the tracker.
                    dslTracker.track(pointId.toIntWithDefault(0))
                }
            }
        }
        // An empty card script is not handed to the canvas, although templateCard stays set.
        if (templateCard?.templateJS?.isEmpty() == true) {
            return
        }
        // Step4.JS解析
        XYJSCanvas.releaseTemplate(templateCard!!)
    }

    fun tryCallReady(dataValue: Any, elementProvider: ElementProvider) {
        if (!jsExists()) {
            return
        }
        if (templateCard == null) {
            return
        }
        // Set on every call, replacing any provider set earlier.
        templateCard?.elementProvider = elementProvider
        // Value作为参数
        val json = when (dataValue) {
            is JsonValue -> {
                JSONObject(Gson().toJson(dataValue.value))
            }

            is JsonObject -> {
                JSONObject(dataValue.toString())
            }
            else -> {
                JSONObject()
            }
        }
        XYJSCanvas.renderTemplate(templateCard!!, json)
    }

    /**
     * 回调Template的Ready方法
     */
    fun callTemplateReady(value: Any) {
        if (!jsExists()) {
            return
        }
        // Same conversion and render as tryCallReady, but the element provider is left as it is,
        // and a missing card is skipped by the safe call.
        templateCard?.apply {
            // 解析数据
            val json = when (value) {
                is JsonValue -> {
                    JSONObject(Gson().toJson(value.value))
                }

                is JsonObject -> {
                    JSONObject(value.toString())
                }
                else -> {
                    JSONObject()
                }
            }
            XYJSCanvas.renderTemplate(this, json)
        }
    }

    /**
     * 释放JS Template
     */
    @TryCatchReviewed
    fun unmountTemplate() {
        // templateCard is cleared only when the canvas call succeeds; if it throws, the error is
        // logged and the card stays set.
        templateCard?.apply {
            try {
                XYJSCanvas.updateTemplate(this)
                templateCard = null
            } catch (e: Exception) {
                Logger.logError(TAG, e) {
                    "unmountTemplate error: ${e.message}"
                }
            }
        }
    }

    private fun jsExists(): Boolean {
        val templateJS = template.jsFilePath(JS_FILE)
        // An empty path or a missing file both mean there is no script, which turns mounting and
        // both render calls into no-ops.
        if (templateJS.isEmpty()) {
            return false
        }
        val file = File(templateJS)
        return file.exists()
    }
}
