/*
 * Caches, per component type key, the public methods annotated with ComponentEventBind and calls
 * them when a script binds an event. tryParseJsEventBindMethod has to run for a type before
 * invokeBindEventMethod can find anything for it. The cache is a plain HashMap in a singleton,
 * shared by every caller.
 */
package com.lorvodex.android.xycanvas.js

import com.lorvodex.android.xycanvas.render.Component
import com.midenor.xycanvas.jslibrary.api.CanvasJsCallback
import com.midenor.xycanvas.jslibrary.core.ComponentEventBind
import com.midenor.xycanvas.jslibrary.debug.DslJSLogger
import java.lang.reflect.Method

object JSEventBinderHolder {
    /**
     * Maps a type key to a map from event name to binder method; a key holding an empty map still
     * counts as parsed.
     */
    private val jsEventOwner = HashMap<String, Map<String, Method>>()

    private fun registerComponentBindEventMethod(key: String, componentClz: Class<out Component<*>>) {
        val map = HashMap<String, Method>()
        // Class.methods lists public methods, inherited ones included, so annotated methods on
        // superclasses are registered too.
        componentClz.methods.forEach {
            val findAnno = it.annotations.find { it is ComponentEventBind } as? ComponentEventBind
            findAnno?.apply {
                val eventName = findAnno.eventName
                it.isAccessible = true
                val types = it.genericParameterTypes.toList()
                // Only methods with exactly one parameter of type CanvasJsCallback are kept;
                // methods with any other number of parameters are skipped without logging.
                if (types.isNotEmpty() && types.size == 1) {
                    // 寻找方法回调为 CanvasJsCallback 的方法
                    val firstType = types.firstOrNull()
                    if (firstType == CanvasJsCallback::class.java) {
                        // If two methods declare the same event name, the one visited later
                        // replaces the earlier.
                        map[eventName] = it
                    } else {
                        DslJSLogger.logDebug("ComponentEventBind method callback is not CanvasJsCallback !!")
                    }
                }
            }
        }
        jsEventOwner[key] = map
    }

    fun invokeBindEventMethod(
        component: Component<*>,
        methodName: String,
        callback: CanvasJsCallback
    ): Boolean {
        val compKey = component.type()
        // Returns false when the type was never parsed or has no method for this event name, and
        // true only after the method has run.
        val methodMap = jsEventOwner[compKey]
        if (methodMap == null) {
            return false
        } else {
            methodMap[methodName]?.apply {
                invoke(component, callback)
                return true
            }
        }
        return false
    }

    /**
     * 解析JS事件绑定方法，已解析过则不再重复解析
     */
    fun tryParseJsEventBindMethod(component: Component<*>) {
        val key = component.type()
        // Keyed by component.type() rather than the Java class, so two classes reporting the same
        // type share whichever was parsed first.
        if (jsEventOwner.containsKey(key)) {
            return
        }
        registerComponentBindEventMethod(key, component.javaClass)
    }
}
