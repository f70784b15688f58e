/*
 * Holds the state of one template card bound to a JS context: the template, a weakly held
 * renderer, the latest render data and the first-render and update flags. Construction records the
 * template name with the context's runtime wrapper and picks the engine from the template.
 * setRenderData or updateTemplate then store new data, and getRenderData turns whatever was stored
 * into a JSONObject.
 */
package com.lorvodex.android.xycanvas.kitt.js

import android.os.SystemClock
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.lorvodex.android.xycanvas.DslRenderer
import com.lorvodex.android.xycanvas.data.JsonValue
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.internal.TemplateLoadHelper
import com.lorvodex.android.xycanvas.monitor.DslPerfMonitor
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger
import org.json.JSONObject
import java.lang.ref.WeakReference

class DslJSTemplateCard(internal val template: Template, dslRender: DslRenderer, internal val renderId: String, internal val renderMonitor: DslPerfMonitor, internal val jsContext: DslJSContext) {

    // 标记当前卡片是否删除中/已删除
    internal var isDestroy = false

    // 最后触发的 renderData 数据
    @Volatile
    internal var renderData: Any? = null

    // 标记是否初次渲染
    @Volatile
    internal var isRender = false

    // 标记是否更新渲染
    @Volatile
    internal var isUpdate = false

    /**
     * Weak so the card does not keep the renderer alive, which means getDslRender can return null.
     */
    private val renderRef: WeakReference<DslRenderer> = WeakReference(dslRender)

    // 记录当前使用的引擎
    internal var isQuickJSEngine = false

    init {
        // When the runtime wrapper is null, no usage is recorded.
        jsContext.getRuntimeWrapper()
                ?.addTemplateUsage(template.name)
        isQuickJSEngine = DslExpUtils.useQuickJSEngine(template)
    }

    val templateJs: String
        get() {
            // Each read calls the loader again, while cachedTemplateJs may return null instead.
            return TemplateLoadHelper.instance.loadTemplateJS(template)
        }

    val cachedTemplateJs: String?
        get() {
            return TemplateLoadHelper.instance.getCachedTemplateJS(template)
        }

    /**
     * Renderer hash and elapsed time are joined with no separator: name "a", version "2", hash 77
     * and time 1500 give "a_2@771500".
     */
    internal val instanceId: String = template.name + "_" +
            template.version + "@" + dslRender.hashCode() + SystemClock.elapsedRealtime()

    fun getInstanceId(): String {
        return instanceId
    }

    fun getTemplate(): Template {
        return template
    }

    fun getJSContext(): DslJSContext {
        return jsContext
    }

    fun getDslRender(): DslRenderer? {
        return renderRef.get()
    }

    @TryCatchReviewed
    fun getRenderData(): JSONObject {
        // Missing data is logged and yields an empty object rather than throwing.
        if (renderData == null) {
            Logger.logError(tag = "DslJSTemplateCard", message = {"renderData == null"})
            return JSONObject()
        }
        return try {
            val renderData = this.renderData!!
            // A wrapped Map converts directly. Any other wrapped value goes through Gson and is
            // reparsed, which throws for non-object JSON such as "[1]"; that throw is caught
            // below.
            if (renderData is JsonValue) {
                val value = renderData.value
                if (value is Map<*, *>) {
                    JSONObject(value)
                } else {
                    JSONObject(Gson().toJson(value))
                }
            } else if (renderData is JsonObject) {
                JSONObject(renderData.toString())
            } else if (renderData is Map<*, *>) {
                JSONObject(renderData)
            } else {
                JSONObject()
            }
        } catch (e: Throwable) {
            Logger.logError(throwable = e, tag = "DslJSTemplateCard", message = { "getRenderData异常：error=${e.message}" })
            JSONObject()
        }
    }

    fun setRenderData(data: Any) {
        // Only a change from existing data sets isUpdate, so the first call or equal data leaves
        // it untouched, and nothing here clears it.
        if (renderData != null && renderData != data) {
            // 更新数据
            isUpdate = true
        }
        renderData = data
    }

    fun updateTemplate(data: Any) {
        // Unlike setRenderData, this marks an update even for the first value or an equal one.
        isUpdate = true
        renderData = data
    }

    fun getJSUrl(): String {
        return "file://" + template.resolvePath("index.js")
    }
}
