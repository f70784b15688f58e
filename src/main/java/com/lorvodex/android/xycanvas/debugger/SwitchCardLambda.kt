/*
 * Builds the switch card in three groups, each a header followed by one switch row per registry
 * entry: template-specific entries, experiments, then configs. Rows are created by
 * DslDebugUtil.createSwitchRow from the entries themselves.
 */
package com.lorvodex.android.xycanvas.debugger

import android.content.Context
import android.widget.LinearLayout

import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.robust.PatchProxy

class SwitchCardLambda(
    private val context: Context,
    private val template: Template,
) : (LinearLayout) -> Unit {
    override fun invoke(layout: LinearLayout) {
        if (PatchProxy.proxyVoid1Para(layout, this, SwitchCardLambda::class.java, 62879)) {
            return
        }
        // ── TEMPLATE 开关 ──
        layout.addView(DslDebugUtil.createSwitchGroupHeader(context, "TEMPLATE（模板相关）"))
        // Template entries keep the order the registry returns for this template.
        DslSwitchRegistry.templateEntries(template).forEach { entry ->
            layout.addView(DslDebugUtil.createSwitchRow(context, entry))
        }

        // ── EXP 开关 ─────────────────────────────────────────────────
        layout.addView(DslDebugUtil.createSwitchGroupHeader(context, "EXP（实验）"))
        // Experiments and configs are sorted by key ascending, so the display order does not
        // depend on the registry's order.
        DslSwitchRegistry.experiments
            .sortedBy { it.key }
            .forEach { entry ->
                layout.addView(DslDebugUtil.createSwitchRow(context, entry))
            }

        // ── CONFIG 开关 ───────────────────────────────────────────────
        layout.addView(DslDebugUtil.createSwitchGroupHeader(context, "CONFIG（开关）"))
        DslSwitchRegistry.configs
            .sortedBy { it.key }
            .forEach { entry ->
                layout.addView(DslDebugUtil.createSwitchRow(context, entry))
            }
    }
}
