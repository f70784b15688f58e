/*
 * Shared state handed to rendering code. It pairs mutable layout and render settings with
 * read-only references to the Android Context, template, component factory, tracker and optional
 * script card. It also looks up action handlers and custom component factories by name.
 */
package com.lorvodex.android.xycanvas

import android.content.Context
import com.lorvodex.android.xycanvas.event.action.ActionHandler
import com.lorvodex.android.xycanvas.kitt.eval.DslEvalFunction
import com.lorvodex.android.xycanvas.kitt.expr.ExprContext
import com.lorvodex.android.xycanvas.kitt.js.DslJSTemplateCard
import com.lorvodex.android.xycanvas.kitt.monitor.DslRenderRecorder
import com.lorvodex.android.xycanvas.kitt.view.DslTextView
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.android.xycanvas.track.DslTracker
import java.util.HashMap
import java.util.Locale
import kotlin.reflect.KClass

interface CanvasContext {
    var rootExprContext: ExprContext?
    var asyncLayout: Boolean
    var frontLayout: Boolean
    var isRemoveCanvasNode: Boolean
    var rpxBase: Float
    var appLanguage: Locale?
    var yogaScale: Int
    var widthMeasureSpec: Int
    var heightMeasureSpec: Int
    var renderRecorder: DslRenderRecorder?
    val factory: Component.Factory
    val context: Context
    val measureTextView: DslTextView
    val template: Template
    val bizName: String
    var isEnableViewPreCreate: Boolean
    /**
     * Nullable and mutable, so implementations may create the cache lazily or drop it.
     */
    var viewCache: HashMap<String, DslPreLoadManager.DslViewCacheEntity>?
    val dslTracker: DslTracker
    val customEvalFunction: Map<String, DslEvalFunction>?
    val jsCard: DslJSTemplateCard?
    var kittLayout: Boolean
    var isDataBind: Boolean


    /**
     * Returns null when no handler is known for the name, so callers must handle a missing action.
     */
    fun getActionHandler(actionName: String): ActionHandler?
    fun getCustomComponent(type: String): KClass<out Component.Factory>?
}
