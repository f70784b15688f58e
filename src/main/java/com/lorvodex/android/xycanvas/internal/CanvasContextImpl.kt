/*
 * Holds per-render settings and services for one template, and routes named DSL events to the
 * components that registered for them. Lookups for the JS card, action handlers, custom components
 * and eval functions go through the attached renderer. Components register under an event name,
 * and postDslEvent later delivers each event only to those that accept it.
 */
package com.lorvodex.android.xycanvas.internal

import android.content.Context
import android.view.View
import android.widget.AbsoluteLayout
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.DslPreLoadManager
import com.lorvodex.android.xycanvas.dslengine.DslPostEvent
import com.lorvodex.android.xycanvas.event.action.ActionHandler
import com.lorvodex.android.xycanvas.kitt.eval.DslEvalFunction
import com.lorvodex.android.xycanvas.kitt.expr.ExprContext
import com.lorvodex.android.xycanvas.kitt.js.DslJSTemplateCard
import com.lorvodex.android.xycanvas.kitt.monitor.DslRenderRecorder
import com.lorvodex.android.xycanvas.kitt.view.DslTextView
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.android.xycanvas.track.DslTracker
import java.util.Locale
import kotlin.reflect.KClass

internal class CanvasContextImpl(
    override val context: Context,
    override val factory: Component.Factory,
    override val dslTracker: DslTracker,
    override val template: Template,
    override val bizName: String,
    override var rpxBase: Float = 375.0F,
    override var isRemoveCanvasNode: Boolean = false,
    override var isEnableViewPreCreate: Boolean = false,
    override var yogaScale: Int = 1,
    override var kittLayout: Boolean = false,
    override var viewCache: HashMap<String, DslPreLoadManager.DslViewCacheEntity>? = null
) : CanvasContext {

    override var asyncLayout: Boolean = false

    /**
     * Set after construction; while it is null, every renderer-backed getter below returns null
     * instead of failing.
     */
    internal var dslRenderer: DslRendererImpl? = null

    override var isDataBind: Boolean = false

    override var renderRecorder: DslRenderRecorder? = null

    override var rootExprContext: ExprContext? = null

    override var appLanguage: Locale? = null

    override val jsCard: DslJSTemplateCard?
        get() = dslRenderer?.getJSCard()

    override fun getActionHandler(actionName: String): ActionHandler? {
        return dslRenderer?.renderEngine?.getActionHandler(actionName)
    }

    override fun getCustomComponent(type: String): KClass<out Component.Factory>? {
        return dslRenderer?.renderEngine?.getCustomComponent(type)
    }

    override val customEvalFunction: Map<String, DslEvalFunction>?
        get() = dslRenderer?.renderEngine?.getCustomEvalFunctionMap()

    /**
     * Created on first access from the application context, so the measuring view holds no
     * reference to the passed context.
     */
    override val measureTextView: DslTextView by lazy {
        DslTextView(context.applicationContext)
    }

    override var heightMeasureSpec: Int = AbsoluteLayout.LayoutParams.MATCH_PARENT

    override var widthMeasureSpec: Int = AbsoluteLayout.LayoutParams.MATCH_PARENT

    override var frontLayout: Boolean = true

    /** <eventName, components> **/
    private val componentsByEventMap: HashMap<String, HashSet<Component<View>>> = hashMapOf()

    /**
     * 触发postEvent后，注册了该事件的组件会调用onHandleDslEvent进行更新
     */
    fun postDslEvent(event: DslPostEvent) {
        // An event name with no registrations does nothing; each registered component still
        // decides through canHandleDslEvent, and the set's iteration order is unspecified.
        componentsByEventMap[event.eventName] ?.forEach { component ->
            if (component.canHandleDslEvent(event)) {
                component.onHandleDslEvent(event)
            }
        }
    }

    /**
     * 注册组件对于postEvent事件的监听
     */
    fun registerDslEvent(eventName: String, component: Component<out View>) {
        // The set is created on the first registration for a name; because it is a HashSet,
        // registering the same component twice keeps a single entry.
        var components = componentsByEventMap[eventName]
        if (components == null) {
            components = HashSet()
            componentsByEventMap[eventName] = components
        }
        // Unchecked cast to fit the map's element type; generics are erased at runtime, so it
        // cannot fail here.
        components.add(component as Component<View>)
    }

    /**
     * 取消对事件的监听
     */
    fun removeDslEvent(eventName: String, component: Component<out View>) {
        // Unknown names are ignored, and a set that becomes empty stays in the map under its event
        // name.
        componentsByEventMap[eventName] ?.remove(component)
    }

    /**
     * 清空注册的事件
     */
    fun cleanDslEvent() {
        // Drops every registration for every event, so later posts reach no component until new
        // ones register.
        componentsByEventMap.clear()
    }

}
