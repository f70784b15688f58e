/*
 * Decodes an already-parsed value into a list of SpanStyle using a Moshi instance that has the
 * project's parser adapters. Any failure yields null instead of an exception. Assertion errors are
 * only logged, while other throwables are also recorded for the template in the debug utility and
 * the render error monitor.
 */
package com.lorvodex.android.xycanvas.data

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.lorvodex.android.xycanvas.debugger.DslDebugUtil
import com.lorvodex.android.xycanvas.monitor.DslRenderErrorMonitor
import com.lorvodex.android.xycanvas.parser.FontFamilyAdapter
import com.lorvodex.android.xycanvas.parser.ImageSpanAlignAdapter
import com.lorvodex.android.xycanvas.parser.SpanGravityAdapter
import com.lorvodex.android.xycanvas.parser.SpanStyleAdapter
import com.lorvodex.android.xycanvas.parser.TextStyleAdapter
import com.lorvodex.android.xycanvas.parser.ViewVisibilityAdapter
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger

@TryCatchReviewed
fun fromJsonString(value: Any?, template: Template): List<SpanStyle>? {
    return try {
        // A new Moshi is built on each call, so these adapters are not shared between calls.
        val moshi = Moshi.Builder()
                .add(SpanStyleAdapter())
                .add(ImageSpanAlignAdapter())
                .add(TextStyleAdapter())
                .add(FontFamilyAdapter())
                .add(SpanGravityAdapter())
                .add(ViewVisibilityAdapter()).build()

        val listAdapter = moshi.adapter<List<SpanStyle>>(Types.newParameterizedType(List::class.java, SpanStyle::class.java))
        (listAdapter.fromJsonValue(value) as List<SpanStyle>?)
    } catch (e: java.lang.AssertionError) {
        // This catch comes before Throwable, so assertion errors skip the debug and monitor
        // reporting below.
        Logger.logError("SpanStyle", e) { e.message.toString() }
        null
    } catch (e: Throwable) {
        // The message carries the template name and version so a report can be traced to its
        // template.
        val msg: String = "SpanStyle解析失败|${template.name}_${template.version}|${e.message}"
        Logger.logError("SpanStyle", e) { msg }
        DslDebugUtil.addErrorMsg(template, msg)
        DslRenderErrorMonitor.track(template.name, template.version, -1009, msg, e)
        return null
    }
}
