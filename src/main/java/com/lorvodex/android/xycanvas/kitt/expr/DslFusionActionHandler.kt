/*
 * Runs a named expression function in response to an action. It rebuilds an expression parse
 * helper from the component's template info, the root context's render data and the app language,
 * then calls the function named in the action's data with its params list. Nothing runs without a
 * root expression context or a parsed AST map, and any throwable is logged instead of propagating.
 */
package com.lorvodex.android.xycanvas.kitt.expr

import android.view.View
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.event.action.ActionHandler
import com.lorvodex.android.xycanvas.internal.TemplateLoadHelper
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.utils.EvalUtils
import com.lorvodex.android.xycanvas.utils.safeToString
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger

class DslFusionActionHandler : ActionHandler {

    @TryCatchReviewed
    override fun handle(component: Component<out View>, action: Action) {
        try {
            val rootExprContext = component.context.rootExprContext

            if (rootExprContext != null) {
                val instance = TemplateLoadHelper.instance
                val template = component.template
                // Template info supplies the AST map; a null result skips the call without
                // logging.
                val safeFetchTemplateInfo = instance.safeFetchTemplateInfo(template, null)

                val astMap = safeFetchTemplateInfo?.astMap

                if (safeFetchTemplateInfo != null && astMap != null) {
                    val exprHelper = EvalUtils.buildExpressionParseHelper(
                        astMap,
                        rootExprContext.renderData,
                        component.context.template,
                        safeFetchTemplateInfo,
                        component.context.appLanguage
                    ).apply {
                        // Binds the helper to the component's existing root context rather than
                        // leaving it unset.
                        this.rootExprContext = rootExprContext
                    }

                    val functionName = action.data["function"].safeToString()
                    // A params value that is not a List, such as a single string, is dropped and
                    // the function is called with an empty list.
                    var params = if (action.data["params"] is List<*>) action.data["params"] as List<*> else null
                    exprHelper.callMethod(
                        functionName,
                        params ?: listOf<Any>()
                    )
                }
            }
        } catch (e: Throwable) {
            Logger.logError(TAG, e) { "handler执行异常：$e" }
        }
    }

    override fun handle(component: Component<out View>, action: Action, event: Any?) {
        super.handle(component, action, event)
    }

    companion object {
        private const val TAG = "DslFusionActionHandler"
    }
}
