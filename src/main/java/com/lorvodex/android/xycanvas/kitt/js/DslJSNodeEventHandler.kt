/*
 * Runs a JS function named in an action's data when a component event fires, passing the action's
 * params as a JSONArray. Both handle overloads delegate to handleInternal, and the one without
 * extra passes null. A leading "$event" param is replaced by an object describing the firing node.
 * When the per-template DslExpUtils switch is on, nested maps and lists become JSON objects and
 * arrays. The call goes to the JS context of the DslComponent's jsCard, and other components do
 * nothing.
 */
package com.lorvodex.android.xycanvas.kitt.js

import android.view.View
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.event.action.ActionHandler
import com.lorvodex.android.xycanvas.kitt.component.DslComponent
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.utils.safeToString
import org.json.JSONArray
import org.json.JSONObject

/**
 * DslJSNodeEventHandler，action 数据结构
 *
 * {
 *     function: String,// JS 方法名
 *     params: [...]
 * }
 *
 * 如果 params 的第一个参数为 $event，则在此位置替换为当前节点的 nid 和 tag
 */


class DslJSNodeEventHandler : ActionHandler {

    companion object {
        private const val FUNCTION_NAME_KEY = "function"
        private const val FUNC_PARAMS_KEY = "params"
    }

    override fun handle(component: Component<out View>, action: Action, extra: Any?) {
        handleInternal(component, action, extra)
    }

    private fun handleInternal(component: Component<out View>, action: Action, extra: Any?) {
        // An empty function name skips all work, including argument building.
        val funcName = safeToString(action.data[FUNCTION_NAME_KEY])
        if (funcName.isNotEmpty()) {

            // Conversion depends on the template name and applies only to DslComponent; any other
            // component passes params unchanged.
            val enableJsParamTypeConvert = if (component is DslComponent) {
                DslExpUtils.enableJsParamTypeConvert(component.context.template.name)
            } else {
                false
            }

            //处理参数
            val argumentsParam = JSONArray()
            (action.data[FUNC_PARAMS_KEY] as? Collection<*>)?.run {
                // Only index 0 is checked, so "$event" in any later position is passed through as
                // a plain string.
                val hasNodeEvent =
                    isNotEmpty() && elementAtOrNull(0) == "\$event"
                forEachIndexed { index, data ->
                    if (hasNodeEvent && index == 0) {
                        //找出当前节点
                        JSONObject().run {
                            put("tag", component.tag)
                            put("nid", component.nid)
                            JSONObject().apply {
                                put("node", this@run)
                                extra?.let {
                                    put("extra", it)
                                }
                            }
                        }.apply {
                            // apply runs on the wrapper returned by run, so the wrapper holding
                            // "node" is appended, not the bare node object.
                            argumentsParam.put(this)
                        }
                    } else {
                        if (enableJsParamTypeConvert) {
                            when (data) {
                                is Map<*, *> -> {
                                    argumentsParam.put(JSONObject(data))
                                }

                                is List<*> -> {
                                    argumentsParam.put(JSONArray(data))
                                }

                                else -> {
                                    argumentsParam.put(data)
                                }
                            }
                        } else {
                            // Without the switch, each element is appended as the same object it
                            // arrived as.
                            argumentsParam.put(data)
                        }
                    }
                }

            }
            // When params is absent or not a Collection, argumentsParam stays empty and the
            // function is still called with no arguments.
            val jsCard =
                (component as? DslComponent)?.context?.jsCard
            // The card is passed along with the name and arguments; a null jsCard or JS context
            // skips the call silently.
            jsCard?.getJSContext()?.invokeJSFunc(
                jsCard,
                funcName,
                argumentsParam
            )
        }
    }

    override fun handle(component: Component<out View>, action: Action) {
        handleInternal(component, action, null)
    }

}
