/*
 * Routes calls from the JS engine to native module methods. The dispatcher receives a JS object,
 * turns it into a BaseMethodPara with fromJsObject and hands it to invokeModule. invokeModule
 * picks the module container by bizId and moduleId, and invokeMethod looks up the methodId in that
 * container's methodMap. register fills both maps ahead of time by reflecting over methods
 * annotated with ModuleMethod, so a module must be registered before JS can reach it. A missing
 * module or method yields XYNullJSValue instead of an exception.
 */
package com.midenor.xycanvas.jslibrary.core

import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.XYNullJSValue
import com.midenor.android.dsl.jsengine.XyJSFunction
import com.midenor.android.dsl.jsengine.XyJSObject
import com.midenor.android.dsl.jsengine.XyJSString
import com.midenor.android.dsl.jsengine.XyJSValue
import com.midenor.xycanvas.jslibrary.debug.DslJSLogger
import io.sentry.android.core.SentryLogcatAdapter
import java.util.concurrent.ConcurrentHashMap

class ModuleManager() {
    /**
     * Modules whose bizId is exactly "common", keyed by moduleId; only calls with bizId "common"
     * look here.
     */
    val commonModules = ConcurrentHashMap<String, ModuleInfoContainer>()
    /**
     * Two-level map from bizId to moduleId to container; each inner map is created the first time
     * a module with that bizId is registered.
     */
    val bizModules = ConcurrentHashMap<String, ConcurrentHashMap<String, ModuleInfoContainer>>()

    /**
     * A non-common bizId never falls back to commonModules, so a common module called with bizId
     * "feed" is not found and the result is XYNullJSValue.
     */
    fun invokeModule(para: BaseMethodPara): XyJSValue {
        val bizId = para.bizId
        val moduleId = para.moduleId
        if (bizId == "common") {
            commonModules[moduleId]?.let {
                return invokeMethod(it, para)
            }
            DslJSLogger.logDebug(
                "cannot not find module :$moduleId, the reason is  the module  not been registered " +
                        "or module is spell error"
            )
            return XYNullJSValue
        } else {
            bizModules[bizId]?.get(moduleId)?.let {
                return invokeMethod(it, para)
            }
            DslJSLogger.logDebug(
                "cannot not find module :$moduleId in other module, " +
                        "the reason is  the module  not been registered or module is spell error"
            )
            return XYNullJSValue
        }
    }

    /**
     * The module instance stored in the container is the receiver of the reflective call; argument
     * conversion and result wrapping happen in ModuleMethodItem.invoke.
     */
    fun invokeMethod(moduleInfoContainer: ModuleInfoContainer, basePara: BaseMethodPara): XyJSValue {
        logCall(basePara)
        val item = moduleInfoContainer.methodMap[basePara.methodId] ?: return onMethodNotFound(basePara)
        return item.invoke(moduleInfoContainer.jsModule, basePara)
    }

    private fun logCall(basePara: BaseMethodPara) {
        if (DslJSLogger.enabled) {
            DslJSLogger.logDebug(
                "0.could call " +
                        basePara.moduleId +
                        "#" +
                        basePara.methodId +
                        "(num:" +
                        basePara.args.length +
                        ") \n"

            )
        }
    }

    private fun onMethodNotFound(basePara: BaseMethodPara): XYNullJSValue {
        SentryLogcatAdapter.e("dsl_x_js", "not find method:${basePara.methodId} in ${basePara.moduleId}")
        return XYNullJSValue
    }

    /**
     * declaredMethods covers only methods declared on the concrete class, not inherited ones.
     * isAccessible lets private annotated methods be invoked. Two methods with the same methodName
     * share one key, so the one iterated last replaces the other. genericParameterTypes keeps type
     * arguments such as List<String>, which convertToType needs to convert elements.
     */
    private fun registerMethods(moduleInfo: ModuleInfoContainer, ktClass: Class<out JSModule>) {
        ktClass.declaredMethods.forEach { method ->
            val ann = method.annotations.firstOrNull { it is ModuleMethod } as? ModuleMethod
            ann?.let {
                val methodId = it.methodName
                method.isAccessible = true
                val args = method.genericParameterTypes.toList()
                moduleInfo.methodMap[methodId] = ModuleMethodItem(methodId, method, args)
            }
        }
    }

    /**
     * Registering again with the same bizId and moduleId replaces the earlier container, including
     * all its methods.
     */
    fun register(module: JSModule) {
        val moduleInfo = ModuleInfoContainer(module)
        registerMethods(moduleInfo, module.javaClass)
        if ("common".equals(module.bizId)) {
            commonModules[module.moduleId] = moduleInfo
        } else {
            // putIfAbsent followed by a fresh get means concurrent registrations under a new bizId
            // all write into the same inner map.
            bizModules.putIfAbsent(module.bizId, ConcurrentHashMap<String, ModuleInfoContainer>())
            bizModules[module.bizId]?.set(module.moduleId, moduleInfo)
        }
        DslJSLogger.logDebug("native register ${module.moduleId}")
    }

    /**
     * Function handed to the JS engine as the single native entry point: objects are dispatched,
     * strings are only logged, and anything else is logged as an error and answered with
     * XYNullJSValue.
     */
    val dispatcher = object : XyJSFunction {
        override
        @TryCatchReviewed
        fun call(para: XyJSValue): XyJSValue {
            return if (para is XyJSObject) {
                // Shadows the raw JS value with the parsed call description.
                val para = para.fromJsObject()
                try {
                    ModuleManager.dispatch(this@ModuleManager, para)
                } catch (e: Exception) {
                    DslJSLogger.logDebug("dispatch is error ${e.message})}")
                    e.printStackTrace()
                    // Rethrown after logging, so a failed conversion or invocation still reaches
                    // the JS engine.
                    throw e
                }
            } else if (para is XyJSString) {
                DslJSLogger.logDebug("js call the  message is ${para.value}")
                XYNullJSValue
            } else {
                DslJSLogger.logError("js call para invalidate ! ${para}")
                XYNullJSValue
            }
        }
    }

    companion object {
        /**
         * Static entry that forwards to the given manager's invokeModule.
         */
        fun dispatch(manager: ModuleManager, para: BaseMethodPara): XyJSValue {
            return manager.invokeModule(para)
        }
    }
}
