/*
 * Creates expression evaluators and expression parse helpers. It picks the debug variant whenever
 * DslDebugUtil.enableExprDebugLog() is true and the plain one otherwise. Both evaluator branches
 * build the same EvalContext. That context resolves references through the given ValueResolver,
 * taking resolveAny's result via getOrNull. It also applies the global dslSwitch from XYCanvas.
 */
package com.lorvodex.android.xycanvas.utils

import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.utils.ResolveResult.Companion.getOrNull
import com.lorvodex.android.xycanvas.databing.ValueResolver
import com.lorvodex.android.xycanvas.debugger.DslDebugUtil
import com.lorvodex.android.xycanvas.internal.TemplateInfo
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.xycanvas.android.DebugEval
import com.lorvodex.xycanvas.android.Eval
import com.lorvodex.xycanvas.android.EvalContext
import com.lorvodex.xycanvas.android.EvalDebugUtils
import com.lorvodex.xycanvas.android.core.ASTNode
import com.midenor.android.dsl.jsengine.log.Logger
import java.util.Locale

internal object EvalUtils {
    /**
     * exprAstNodeCache is handed to the evaluator as the same instance, so callers that pass one
     * shared map share its contents. The default gives each call its own new HashMap.
     */
    fun buildEval(
        evalContext: EvalContext,
        valueResolver: ValueResolver,
        dataSource: Any? = null,
        exprAstNodeCache: MutableMap<String, ASTNode> = HashMap(),
        exLog: (String, String) -> Unit = { _, _ -> },
    ): Eval {
        // The debug flag is read on each call, so changing it only affects evaluators built
        // afterwards.
        return if (DslDebugUtil.enableExprDebugLog()) {
            // In debug mode the caller's exLog is ignored, and messages go to Logger.logDebug.
            DebugEval(
                context = evalContext.newBuilder()
                    .referenceResolver { valueResolver.resolveAny(it).getOrNull() }
                    .withSwitchExp(XYCanvas.get().dslSwitch)
                    .build(),
                dataSource = dataSource,
                exprAstNodeCache = exprAstNodeCache,
                exLog = { tag, msg -> Logger.logDebug(tag, message = { msg }) }
            )
        } else {
            Eval(
                context = evalContext.newBuilder()
                    .referenceResolver { valueResolver.resolveAny(it).getOrNull() }
                    .withSwitchExp(XYCanvas.get().dslSwitch)
                    .build(),
                dataSource = dataSource,
                exprAstNodeCache = exprAstNodeCache,
                exLog = exLog
            )
        }
    }

    /**
     * language defaults to null and is passed unchanged to whichever helper is built.
     */
    fun buildExpressionParseHelper(
        astMap: Map<String, Any?>,
        dataSource: Any?,
        template: Template,
        templateInfo: TemplateInfo,
        language: Locale? = null,
    ): ExpressionParseHelper {
        return if (DslDebugUtil.enableExprDebugLog()) {
            // astMap is cast without a check to Map<String, Any>. Only this debug helper also
            // receives EvalDebugUtils.evalDebugInfo.
            DebugExpressionParseHelper(
                astMap = astMap as Map<String, Any>,
                dataSource = dataSource,
                template = template,
                templateInfo = templateInfo,
                language = language,
                evalDebugInfo = EvalDebugUtils.evalDebugInfo
            )
        } else {
            ExpressionParseHelper(
                astMap = astMap as Map<String, Any>,
                dataSource = dataSource,
                template = template,
                templateInfo = templateInfo,
                language = language
            )
        }
    }
}
