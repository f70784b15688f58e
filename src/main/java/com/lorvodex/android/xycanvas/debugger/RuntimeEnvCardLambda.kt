/*
 * Adds runtime rows to the debug panel: whether the template is preset, whether it runs on KITT,
 * and which JS engine it uses.
 */
package com.lorvodex.android.xycanvas.debugger

import android.widget.LinearLayout

import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.robust.PatchProxy

/**
 * CARD: RUNTIME
 *
 * 展示内置模板、KITT 引擎、JS 引擎等运行时信息。
 */
class RuntimeEnvCardLambda(
    private val template: Template,
) : (LinearLayout) -> Unit {
    override fun invoke(layout: LinearLayout) {
        if (PatchProxy.proxyVoid1Para(layout, this, RuntimeEnvCardLambda::class.java, 62817)) {
            return
        }
        DslDebugUtil.addInfoRow(layout, "内置模板", template.isPreset.toString())

        DslDebugUtil.addInfoRow(layout, "KITT 引擎", template.isKitt().toString())

        // JS Engine：判断失败时按 V8 展示
        val useQuickJS = runCatching {
            // Any exception from the engine check is caught and turned into false, so the row
            // reads V8.
            DslExpUtils.useQuickJSEngine(template)
        }.getOrDefault(false)
        DslDebugUtil.addInfoRow(layout, "JS Engine", if (useQuickJS) "QuickJS" else "V8")
    }
}
