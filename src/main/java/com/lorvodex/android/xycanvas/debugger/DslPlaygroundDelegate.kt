/*
 * Reads a template name, JSON render data and optional size strings from the launching activity's
 * intent extras, then renders that template inside the given container. activityOnCreate does all
 * the work: it creates the engine, turns the size strings into measure specs, drops cached copies
 * of the template, and picks the Kitt or Yoga path for both creating the instance and rendering.
 * It also registers a JS message receiver that shows each message as a toast, and an
 * "on_frame_changed" action handler that only logs. activityOnDestroy tears the engine down, so it
 * pairs with an earlier activityOnCreate.
 */
package com.lorvodex.android.xycanvas.debugger

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.google.gson.reflect.TypeToken
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.data.JsonValue
import com.lorvodex.android.xycanvas.dslengine.DslInstance
import com.lorvodex.android.xycanvas.dslengine.DslJSMessageReceiver
import com.lorvodex.android.xycanvas.dslengine.DslRenderEngine
import com.lorvodex.android.xycanvas.event.action.ActionHandler
import com.lorvodex.android.xycanvas.internal.TemplateCache
import com.lorvodex.android.xycanvas.internal.cache.TemplateCacheManager
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.render.list.impression.ImpressionManager
import com.lorvodex.android.xycanvas.utils.safeToInt
import com.lorvodex.test.GsonUtils
import com.lorvodex.utils.core.UIUtil
import com.midenor.android.dsl.jsengine.log.Logger

open class DslPlaygroundDelegate : DslDebugDelegate() {

    companion object {
        const val TAG = "DslPlaygroundDelegate"
    }

    /**
     * Both stay null when the intent has no extras, because activityOnCreate returns before
     * building anything.
     */
    private var dslEngine: DslRenderEngine? = null
    private var dslInstance: DslInstance? = null
    fun activityOnCreate(
        activity: Activity,
        rootContainer: ViewGroup,
    ) {

        dslEngine = createDslRenderEngine("dsl_playground", activity)
        val wrapW = UIUtil.getWindowWidth(activity)
        val wrapH = UIUtil.getWindowHeight(activity)

        // Exact window width, used when templateWidth is "match_parent".
        val wrapWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(wrapW, View.MeasureSpec.EXACTLY)


        val wrapHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(wrapH, View.MeasureSpec.AT_MOST)

        // With no extras at all this returns quietly, without the toast and finish of the
        // missing-name branch.
        val bundle = activity.intent.extras ?: return
        // A missing key yields an empty name, which sends control to the error branch.
        val templateName = bundle.getString(
            "template_name", ""
        ).toString()
        val renderData = bundle.getString("render_data")
        if (templateName.isNotEmpty() && renderData != null) {
            val wstr = bundle.getString("templateWidth")
            // "match_parent" gives exactly the window width and "wrap_content" gives at most the
            // window width. A number such as "300" gives exactly 300. A negative result, including
            // the -1 fallback handed to safeToInt, gives exactly the window width.
            var width = when  {
                wstr == "match_parent" -> wrapWidthMeasureSpec
                wstr == "wrap_content" -> View.MeasureSpec.makeMeasureSpec(wrapW, View.MeasureSpec.AT_MOST)
                else -> {
                    val v = safeToInt(wstr, -1)
                    if (v < 0) View.MeasureSpec.makeMeasureSpec(
                        wrapW,
                        View.MeasureSpec.EXACTLY
                    ) else View.MeasureSpec.makeMeasureSpec(v, View.MeasureSpec.EXACTLY)
                }
            }
            val hstr = bundle.getString("templateHeight")
            // Same mapping as width, measured against the window height.
            var height = when {
                hstr == "match_parent" -> View.MeasureSpec.makeMeasureSpec(wrapH, View.MeasureSpec.EXACTLY)
                hstr == "wrap_content" -> View.MeasureSpec.makeMeasureSpec(wrapH, View.MeasureSpec.AT_MOST)
                else -> {
                    val v = safeToInt(hstr, -1)
                    if (v < 0) View.MeasureSpec.makeMeasureSpec(
                            wrapH,
                            View.MeasureSpec.EXACTLY
                        ) else View.MeasureSpec.makeMeasureSpec(v, View.MeasureSpec.EXACTLY)
                }
            }

            val template = DslPreviewDebugManager.createTemplate(templateName)
            // Both caches are cleared so the render reads the template fresh instead of reusing an
            // earlier copy.
            TemplateCache.removeCache(template)
            // 清理 md5 对应的模板内存缓存，避免复用旧的模板
            TemplateCacheManager.removeCache(template.md5)

            if (template.isKitt()) {
                dslInstance = dslEngine?.createKittRenderInstance(activity, template) 
            } else {
                dslInstance = dslEngine?.createYogaRenderInstance(activity, template)
            }
            DslPreviewDebugManager.addRunningRender(dslInstance!!.renderer)
            val root = dslInstance!!.rootView     
            // EXACTLY specs become fixed pixel sizes and AT_MOST specs become WRAP_CONTENT. For
            // example, "300" gives 300 and "wrap_content" gives WRAP_CONTENT.
            rootContainer.addView(root, ViewGroup.LayoutParams(toLayoutSize(width), toLayoutSize(height)))

            // Turning off clipping lets children drawn beyond the root's bounds stay visible.
            if (root is ViewGroup) {
                root.clipChildren = false
                root.clipToPadding = false
            }

            // Only the Kitt path receives the width and height specs. Both paths parse renderData
            // into a Map and wrap it as a JsonValue.
            if (template.isKitt()) {
                dslEngine?.renderKittAwait(dslInstance!!, JsonValue.fromAny(GsonUtils.gson.fromJson<Map<*, *>>(renderData, object: TypeToken<Map<*, *>>() {}.type)), width, height)
            } else {
                dslEngine?.renderYoga(dslInstance!!, JsonValue.fromAny(GsonUtils.gson.fromJson<Map<*, *>>(renderData, object: TypeToken<Map<*, *>>() {}.type)))
            }
            dslEngine?.registerJSMessageReceiver(object: DslJSMessageReceiver {
                override fun onReceiveMessage(dslInstance: DslInstance, type: String, data: Any?) {
                    // The toast is posted through a main-thread runner, since showing it needs the
                    // UI thread.
                    ImpressionManager.runOnMainThread { 
                        Toast.makeText(activity, "收到JS消息: type=$type, data=$data", Toast.LENGTH_LONG).show()
                    }
                }
            })
            dslInstance?.registerActionHandler("on_frame_changed", object : ActionHandler {
                override fun handle(component: Component<out View>, action: Action) {
                    Logger.logError(TAG) { "bindingx_root_component_changed" }
                }

            })
        } else {
            Toast.makeText(activity, "templateName为空!!!", Toast.LENGTH_LONG).show()
            activity.finish()
        }
    }

    /**
     * Converts a measure spec back into a LayoutParams size: EXACTLY keeps its size, and any other
     * mode becomes WRAP_CONTENT.
     */
    private fun toLayoutSize(spec: Int): Int =
        if (View.MeasureSpec.getMode(spec) == View.MeasureSpec.EXACTLY) View.MeasureSpec.getSize(spec)
        else ViewGroup.LayoutParams.WRAP_CONTENT

    /**
     * dslInstance is not cleared here. Only the engine is destroyed.
     */
    fun activityOnDestroy(activity: Activity) {
        dslEngine?.onDestroy()
    }
}
