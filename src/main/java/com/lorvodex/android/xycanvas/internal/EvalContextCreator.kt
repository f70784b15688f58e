/*
 * Builds the expression evaluation context with screen, safe-area, OS and device values, and adds
 * language functions backed by the host ability adapter. Callers can pass a builder of their own
 * or get a new one from Eval.newContext(). Some entries are given as lambdas and others as fixed
 * values taken when the context is created.
 */
package com.lorvodex.android.xycanvas.internal

import android.content.Context
import android.os.Build
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.utils.toDp
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.core.BarUtils
import com.lorvodex.utils.core.UIUtil
import com.lorvodex.xycanvas.android.Eval
import com.lorvodex.xycanvas.android.EvalContext
import com.lorvodex.xycanvas.android.EvalContextBuilder
import com.lorvodex.xycanvas.android.functions.LangFunction
import com.lorvodex.xycanvas.android.functions.SysLangFunction
import com.midenor.android.dsl.jsengine.log.Logger

object EvalContextCreator {

    private const val TAG = "EvalContextCreator"

    fun create(context: Context, builder: EvalContextBuilder?): EvalContext {
        // A builder from the caller is changed in place; no copy is made.
        val realBuilder = if (builder == null) {
            Eval.newContext()
        } else {
            builder
        }
        return createInternal(context, realBuilder)
    }

    @TryCatchReviewed
    private fun createInternal(context: Context, builder: EvalContextBuilder): EvalContext {
        builder.withEnv("platform", "Android")
        builder.withEnv("screen_width") { UIUtil.getScreenWidth(context) }
        builder.withEnv("screen_height") { UIUtil.getScreenHeight(context) }
        run {
            // screen_w and screen_h are the pixel sizes passed through toDp, placed next to the
            // raw screen_width and screen_height.
            builder.withEnv("screen_w") { UIUtil.getScreenWidth(context).toDp() }
            builder.withEnv("screen_h") { UIUtil.getScreenHeight(context).toDp() }
        }
        builder.withEnv("safe_top") { BarUtils.getStatusBarHeight() }
        // safe_bottom is always 0, while safe_top follows the status bar height.
        builder.withEnv("safe_bottom", 0)
        builder.withEnv("os", "Android")
        // Build fields fall back to an empty string, so none of these entries is null.
        builder.withEnv("os_version", Build.VERSION.RELEASE ?: "")
        builder.withEnv("device_brand", Build.BRAND ?: "")
        builder.withEnv("device_model", Build.MODEL ?: "")
        // If adding a function throws, the error is logged and building goes on, so the context
        // may lack one or both language functions.
        try {
            builder.addFunction(
                SysLangFunction { XYCanvas.get().hostAbilityAdapter.getAppLanguage() }
            )
            builder.addFunction(
                LangFunction({ XYCanvas.get().hostAbilityAdapter.getAppLanguageNew() },
                    { XYCanvas.get().hostAbilityAdapter.getLangCode(it) })
            )
        } catch (throwable: Throwable) {
            Logger.logError(TAG, throwable, message = {
                "createInternal add lang function failed"
            })
        }
        return builder.build()
    }
}
