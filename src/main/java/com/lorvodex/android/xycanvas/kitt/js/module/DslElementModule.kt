/*
 * Exposes a module that JS can call to read and update the render tree of a template card. invoke
 * maps a method name and JSON params to one private handler, wrapping the params with the JS
 * context and card. The update and tree handlers post their work to the UI thread and answer
 * through the DslJsCallback, and invoke returns null for them. The size and tag lookups run on the
 * calling thread and return their result data directly. Every handler reaches the renderer through
 * jsCard.getDslRender(), which is the only state they share.
 */
package com.lorvodex.android.xycanvas.kitt.js.module

import android.view.View
import android.view.ViewGroup
import com.lorvodex.android.xycanvas.data.JsonValue
import com.lorvodex.android.xycanvas.internal.DslRendererImpl
import com.lorvodex.android.xycanvas.kitt.DslKittUtils
import com.lorvodex.android.xycanvas.kitt.js.DslJSContext
import com.lorvodex.android.xycanvas.kitt.js.DslJSTemplateCard
import com.lorvodex.android.xycanvas.kitt.message.DslDirectMsg
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.utils.RenderTreeUtils
import com.lorvodex.android.xycanvas.utils.safeToString
import com.midenor.android.dsl.jsengine.log.Logger
import com.midenor.android.dsl.jsengine.log.ThreadUtil
import org.json.JSONObject
import java.util.HashMap
import java.util.LinkedList

class DslElementModule : IDslModule {


    companion object {

        const val TAG = "DslElementModule"

        /**
         * moduleName returns NAME, and the method-not-found error message also includes it.
         */
        const val NAME = "ElementModule"
    }

    override fun moduleName(): String = NAME

    class UpdateTemplateParams(
        dslContext: DslJSContext,
        jsCard: DslJSTemplateCard,
        val data: Map<String, Any>
    ) : DslMethodBaseParam(
        dslContext, jsCard
    )

    class UpdateComponentParam(
        dslContext: DslJSContext,
        jsCard: DslJSTemplateCard,
        val actions: List<Map<String, Any>>
    ) : DslMethodBaseParam(
        dslContext, jsCard
    )

    class FindComponentTreeParam(
        dslContext: DslJSContext,
        jsCard: DslJSTemplateCard,
        val tag: String,
        val nid: String
    ) : DslMethodBaseParam(
        dslContext, jsCard
    )

    class FindComponentsByTagParam(
        dslContext: DslJSContext,
        jsCard: DslJSTemplateCard,
        val tag: String
    ) : DslMethodBaseParam(
        dslContext, jsCard
    )

    // 组件的nid与类型
    class DslComponentType(val nid: String, val type: String)

    /**
     * Only findComponentsByTag and getComponentSize return data. The other known methods return
     * null and answer through the callback. An unknown name throws DslModuleError with code
     * -10003.
     */
    override fun invoke(
        dslContext: DslJSContext,
        jsCard: DslJSTemplateCard,
        methodName: String,
        params: JSONObject,
        callback: DslJsCallback?
    ): DslModuleResultData? {
        Logger.logInfo(TAG) { "invoke methodName is $methodName,params is $params" }

        when (methodName) {
            "updateComponent", "updateComponentSync" -> {
                // If the conversion does not give a list, the safe cast yields null.
                // updateComponent is then skipped and the callback is never called.
                val actions =
                    DslKittUtils.jsonArrayToList(params.optJSONArray("actions")) as? List<Map<String, Any>>
                actions?.let {
                    val par = UpdateComponentParam(dslContext, jsCard, it)
                    updateComponent(par, callback)
                }
                return null
            }

            "updateTemplateData" -> {
                // A missing "data" object becomes an empty JSONObject, so the template is
                // re-rendered with an empty map rather than skipped.
                val data = DslKittUtils.jsonObjToMap(params.optJSONObject("data") ?: JSONObject())
                val par = UpdateTemplateParams(dslContext, jsCard, data)
                updateTemplateData(par, callback)
                return null
            }

            "findComponentsByTag" -> {
                // optString returns an empty string when "tag" is absent, so the lookup still
                // runs, with an empty tag.
                val tag = params.optString("tag")
                val par = FindComponentsByTagParam(dslContext, jsCard, tag)
                return findComponentsByTag(par)
            }

            "getComponentSize" -> {
                val tag = params.optString("tag")
                val par = FindComponentsByTagParam(dslContext, jsCard, tag)
                val resultData = getComponentSize(par)
                Logger.logInfo(TAG) { "getComponentSize is  $resultData,params is $params" }
                return resultData
            }

            "getComponentTree" -> {
                val tag = params.optString("tag")
                val nid = params.optString("nid")
                val par = FindComponentTreeParam(dslContext, jsCard, tag, nid)
                getComponentTree(par, callback)
                return null
            }

            else -> throw DslModuleError(
                -10003, "DSL Module Failed, Method Not Found:" +
                        "module=" + NAME + ",method=" + methodName
            )
        }
    }

    //换换模板入参
    @DslAsyncMethod(name = "updateTemplateData", params = UpdateTemplateParams::class)
    private fun updateTemplateData(params: UpdateTemplateParams, callback: DslJsCallback?) {
        // 更新模板数据
        val renderer = params.jsCard.getDslRender()
        // Reuses the root component's current width spec so the diff render keeps its present
        // size. Without a DslRendererImpl or a root context, it falls back to UNSPECIFIED with
        // size 0.
        val currentWidthMeasureSpec = if (renderer is DslRendererImpl) {
            renderer.rootComponent?.context?.widthMeasureSpec ?: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        } else {
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        }
        val currentHeightMeasureSpec = if (renderer is DslRendererImpl) {
            renderer.rootComponent?.context?.heightMeasureSpec ?: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        } else {
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        }
        // The diff render runs on the UI thread. The callback is then posted to the root view, so
        // it runs only after renderKittWithDiff has returned.
        ThreadUtil.postToUiThread({
            renderer?.renderKittWithDiff(currentWidthMeasureSpec, currentHeightMeasureSpec, JsonValue(params.data))
            // 通过根视图 post 回调
            val dslRenderer = params.jsCard.getDslRender()
            // The renderer is fetched again inside the posted block. The callback fires only when
            // that renderer is a DslRendererImpl with a root view.
            if (dslRenderer is DslRendererImpl) {
                val rootView = dslRenderer.rootComponent?.view as ViewGroup?
                rootView?.post {
                    callback?.invoke(null, null)
                }
            }
        })
    }

    @DslAsyncMethod(name = "updateComponent", params = UpdateComponentParam::class)
    private fun updateComponent(param: UpdateComponentParam, callback: DslJsCallback?) {
        // 更新组件
        val actionList = param.actions
        // Each action gets its own UI-thread post carrying an "update_component" direct message.
        // Missing attributes or layout default to empty maps, and request_layout is always true.
        actionList.forEach { action ->
            val props = HashMap<String, Any>()
            props["attributes"] = action["attributes"] ?: HashMap<String, Any>()
            props["layout"] = action["layout"] ?: HashMap<String, Any>()
            props["request_layout"] = true
            ThreadUtil.postToUiThread({
                val directMsg = DslDirectMsg(
                    action["tag"].safeToString(),
                    "update_component",
                    props,
                    action["nid"].safeToString()
                )
                param.jsCard.getDslRender()?.postDirectMsg(directMsg)
            })
        }
        // 通过根视图 post 回调
        val dslRenderer = param.jsCard.getDslRender()
        // The callback is posted on the root view only after every action has been handed to
        // postToUiThread. With no DslRendererImpl or no root view, the callback is not called.
        if (dslRenderer is com.lorvodex.android.xycanvas.internal.DslRendererImpl) {
            val rootView = dslRenderer.rootComponent?.view as ViewGroup?
            rootView?.post {
                callback?.invoke(null, null)
            }
        }
    }

    //    查询树
    @DslAsyncMethod(name = "getComponentTree", params = FindComponentTreeParam::class)
    private fun getComponentTree(param: FindComponentTreeParam, callback: DslJsCallback?) {
        // A tag or an nid is required. When both are empty, the callback gets error -1 at once and
        // nothing is posted to the UI thread.
        if (param.tag.isEmpty() && param.nid.isEmpty()) {
            callback?.invoke(
                null,
                DslJsCallback.DslCallbackError(-1, "no tag or nid provided")
            )
            return
        }
        ThreadUtil.postToUiThread({
            try {
                var component: Component<View>? = null
                // When both values are given, the tag wins. The nid is used only when the tag is
                // empty.
                if (param.tag.isNotEmpty()) {
                    component = RenderTreeUtils.findComponentByTag(param.tag, param.jsCard.getDslRender())
                } else if (param.nid.isNotEmpty()) {
                    component = RenderTreeUtils.findComponentByNid(param.nid, param.jsCard.getDslRender())
                }
                
                // A null lookup result gives error -2. Any Throwable from the lookup or the tree
                // building gives error -3 with the message appended, so the callback is called in
                // every case.
                if (component != null) {
                    val tree = RenderTreeUtils.buildRenderTreeMap(component, component)
                    callback?.invoke(DslModuleMapData(tree), null)
                } else {
                    callback?.invoke(
                        null,
                        DslJsCallback.DslCallbackError(-2, "component not found")
                    )
                    Logger.logError(TAG) { "component not found，param is $param" }
                }
            } catch (t: Throwable) {
                Logger.logError(TAG, t) { "Error executing getComponentTree: ${t.message}" }
                callback?.invoke(
                    null,
                    DslJsCallback.DslCallbackError(-3, "Error getComponentTree: ${t.message}")
                )
            }

        })
    }


    //    查询size
    @DslSyncMethod(name = "getComponentSize", params = FindComponentsByTagParam::class, result = DslComponentType::class)
    private fun getComponentSize(param: FindComponentsByTagParam): DslModuleResultData {
        // Runs on the caller's thread. If nothing matches the tag, the result is an empty map. A
        // component without a view reports 0 for both width and height.
        val component = RenderTreeUtils.findComponentByTag(param.tag, param.jsCard.getDslRender())
        Logger.logInfo(TAG) { "run getComponentSize component is  $component" }
        val size = HashMap<String, Any>()
        if (component != null) {
            // Reads measuredWidth and measuredHeight, which stay 0 until the view has been
            // measured, and toDp converts them. For example, a view that has not been measured yet
            // reports 0 width and 0 height.
            size["width"] = DslKittUtils.toDp(component.view?.measuredWidth ?: 0)
            size["height"] = DslKittUtils.toDp(component.view?.measuredHeight ?: 0)
        }
        return DslModuleMapData(size)
    }

    //    按tag查询组件
    @DslSyncMethod(name = "findComponentsByTag", params = FindComponentsByTagParam::class, result = DslComponentType::class)
    private fun findComponentsByTag(param: FindComponentsByTagParam): DslModuleResultData {
        val components = LinkedList<DslComponentType>()
        // Uses the renderer's own findComponentByTag rather than RenderTreeUtils. The list holds
        // at most one entry and is empty when there is no match or no renderer.
        val component = param.jsCard.getDslRender()?.findComponentByTag(param.tag)
        if (component != null) {
            components.add(DslComponentType(component.nid, component.type()))
        }
        return DslModuleListData(components)
    }

    /**
     * 处理模块销毁，当模板被销毁时调用
     */
    override fun destroyInstance(jsCard: DslJSTemplateCard) {
        // Only logs here; the module keeps no per-card state that needs releasing.
        Logger.logInfo(TAG) { "destroyInstance called for jsCard: ${jsCard.hashCode()}" }
    }
}
