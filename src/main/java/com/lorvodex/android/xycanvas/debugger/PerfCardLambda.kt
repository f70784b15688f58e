/*
 * Fills a LinearLayout with the performance card of the debug panel: flag rows and render-cost
 * rows read from extraData, then per-component VIEW timings from an optional DslRenderRecorder.
 * Each row goes through DslDebugUtil.addInfoRow, so the card's order is exactly the order of the
 * calls below. The instance is invoked as a function with the target layout; if PatchProxy handles
 * that call, nothing is added.
 */
package com.lorvodex.android.xycanvas.debugger

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.lorvodex.android.xycanvas.R
import com.lorvodex.android.xycanvas.kitt.monitor.DslRenderRecorder
import com.lorvodex.robust.PatchProxy

/**
 * CARD: PERF
 *
 * 展示渲染耗时指标、同步/预热标志位以及 VIEW 耗时统计（不含 Layout）。
 * VIEW 统计来自 DslRenderRecorder。
 */
class PerfCardLambda(
    private val extraData: Map<String, Any?>,
    private val recorder: DslRenderRecorder?,
    private val context: Context
) : (LinearLayout) -> Unit {
    override fun invoke(layout: LinearLayout) {
        // A true result means the call was handled elsewhere, so the card is left untouched.
        if (PatchProxy.proxyVoid1Para(layout, this, PerfCardLambda::class.java, 62777)) {
            return
        }
        // Each flag row appears only when its key exists with a non-null value, printed with
        // toString.
        extraData["isAwaitRender"]?.let {
            DslDebugUtil.addInfoRow(layout, "同步渲染", it.toString())
        }
        extraData["opt_level"]?.let {
            DslDebugUtil.addInfoRow(layout, "优化等级", it.toString())
        }
        extraData["EnablePreLoad"]?.let {
            DslDebugUtil.addInfoRow(layout, "EnablePreLoad", it.toString())
        }
        extraData["EnginePreLoad"]?.let {
            DslDebugUtil.addInfoRow(layout, "引擎预热 View", it.toString())
        }
        // A safe cast: if render_cost is absent or not a Map, the four cost rows are skipped;
        // values are shown as stored with ms appended.
        val renderCost = extraData["render_cost"] as? Map<*, *>
        renderCost?.let {
            DslDebugUtil.addInfoRow(layout, "渲染总耗时", "${it["total_cost"]}ms")
            DslDebugUtil.addInfoRow(layout, "create_node", "${it["node_create_cost"]}ms")
            DslDebugUtil.addInfoRow(layout, "create_view", "${it["view_create_cost"]}ms")
            DslDebugUtil.addInfoRow(layout, "bind_data", "${it["bind_data_cost"]}ms")
        }

        // VIEW 耗时统计（不含 Layout）
        // 来源：DslRenderRecorder
        val rec = recorder?.takeIf { it.createCompCost.isNotEmpty() }
        // The VIEW section, header and all, is skipped when there is no recorder or its
        // createCompCost map is empty.
        if (rec != null) {
            layout.addView(TextView(context).apply {
                text = "VIEW 耗时统计（不含 Layout）"
                textSize = 12f
                setTypeface(null, Typeface.BOLD)
                setTextColor(ContextCompat.getColor(context, R.color.dsl_dev_section_header_text))
                setBackgroundColor(ContextCompat.getColor(context, R.color.dsl_dev_section_header_bg))
                // Dip sizes are converted with the system display metrics rather than the
                // context's, giving 16dp sides and 8dp top and bottom.
                setPadding(
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics).toInt(),
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics).toInt(),
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics).toInt(),
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics).toInt()
                )
            })
            layout.addView(
                DslDebugUtil.createDivider(context),
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DslDebugUtil.divH())
            )

            // Each component type gets an info row with its count, a detail line and a divider;
            // the pair holds the count and a total in nanoseconds.
            rec.createCompCost.forEach { (type, data) ->
                val count = data.first
                val compTotalNs = data.second
                DslDebugUtil.addInfoRow(layout, type, "$count 个")

                layout.addView(TextView(context).apply {
                    textSize = 11f
                    setTextColor(ContextCompat.getColor(context, R.color.dsl_dev_text_secondary))
                    setPadding(
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, Resources.getSystem().displayMetrics).toInt(),
                        0,
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics).toInt(),
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics).toInt()
                    )
                    // View and bind costs are looked up by the same type key and fall back to 0
                    // when the recorder has no entry.
                    val viewNs = rec.createViewCost[type] ?: 0L
                    val bindNs = rec.bindDataCost[type] ?: 0L
                    // Nanoseconds become milliseconds with one decimal: 2,345,678 ns divides to
                    // 2.345678 and formats as 2.3ms.
                    text = "createComponent ${"%.1f".format(compTotalNs / 1_000_000f)}ms  ·  " +
                            "createView ${"%.1f".format(viewNs / 1_000_000f)}ms  ·  " +
                            "bindData ${"%.1f".format(bindNs / 1_000_000f)}ms"
                })
                layout.addView(
                    DslDebugUtil.createDivider(context),
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DslDebugUtil.divH())
                )
            }
        }
    }
}
