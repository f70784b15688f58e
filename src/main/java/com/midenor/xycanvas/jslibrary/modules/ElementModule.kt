/*
 * Lets scripts find DSL elements and change their attributes, layout and event handlers. Each call
 * resolves the template by instanceId through the client's TemplateManager, then asks that
 * template's element provider for targetId. If either is missing, the setters do nothing.
 * Attribute, layout-group and event changes are posted to the main looper, so they run after the
 * call returns and in posting order. setLayout instead applies at once on the caller's thread.
 * findElementById returns a plain script object rather than the element itself.
 */
package com.midenor.xycanvas.jslibrary.modules

import android.os.Handler
import android.os.Looper
import androidx.annotation.Keep
import com.midenor.android.dsl.jsengine.RealJSObject
import com.midenor.android.dsl.jsengine.RealString
import com.midenor.android.dsl.jsengine.XYNullJSValue
import com.midenor.android.dsl.jsengine.XyJSFunction
import com.midenor.android.dsl.jsengine.XyJSObject
import com.midenor.android.dsl.jsengine.XyJSValue
import com.midenor.xycanvas.jslibrary.api.CanvasJsCallback
import com.midenor.xycanvas.jslibrary.api.XyCanvasJsClient
import com.midenor.xycanvas.jslibrary.core.JSModule
import com.midenor.xycanvas.jslibrary.core.ModuleMethod
import com.midenor.xycanvas.jslibrary.core.TemplateManager

/**
 * Module for manipulating DSL elements.
 */
@Keep
class ElementModule(
    override val jsClient: XyCanvasJsClient,
    override val moduleId: String = "ElementModule",
    override val bizId: String = "common"
) : JSModule() {

    private val templateManager: TemplateManager = jsClient.templateManager
    /**
     * Bound to the main looper, so posted changes run on the main thread in the order they were
     * posted, whatever thread made the call.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * 单个属性 push。
     */
    @Keep
    @ModuleMethod(methodName = "setAttribute")
    private fun setAttribute(templateId: String, instanceId: String, targetId: String, attributeName: String, attributeValue: Any) {
        // templateId is not part of the lookup; only instanceId selects the template.
        val element = templateManager.getTemplate(instanceId)?.elementProvider?.findElementById(targetId)
        if (element != null) {
            // Because the change is posted, a read made right after this call returns may not see
            // the new value yet.
            mainHandler.post {
                element.setAttribute(attributeName, attributeValue)
            }
        }
    }

    /**
     * 批量属性 push。
     */
    @Keep
    @ModuleMethod(methodName = "setAttributeGroup")
    private fun setAttributeGroup(templateId: String, instanceId: String, targetId: String, attributesGroup: Map<String, Any>) {
        val element = templateManager.getTemplate(instanceId)?.elementProvider?.findElementById(targetId)
        if (element != null) {
            mainHandler.post {
                element.setAttributeGroup(attributesGroup)
            }
        }
    }

    /**
     * 单个 layout push。
     */
    @Keep
    @ModuleMethod(methodName = "setLayout")
    private fun setLayout(templateId: String, instanceId: String, targetId: String, layoutName: String, layoutValue: Any) {
        val element = templateManager.getTemplate(instanceId)?.elementProvider?.findElementById(targetId)
        if (element != null) {
            // Unlike the other setters, applied on the calling thread.
            element.setLayout(layoutName, layoutValue)
        }
    }

    /**
     * 批量 layout push，在主线程执行。
     */
    @Keep
    @ModuleMethod(methodName = "setLayoutGroup")
    private fun setLayoutGroup(templateId: String, instanceId: String, targetId: String, layoutGroup: Map<String, Any>) {
        val element = templateManager.getTemplate(instanceId)?.elementProvider?.findElementById(targetId)
        if (element != null) {
            mainHandler.post {
                element.setLayoutGroup(layoutGroup)
            }
        }
    }

    @Keep
    @ModuleMethod(methodName = "bindEvent")
    fun bindEvent(templateId: String, instanceId: String, targetId: String, event: String, callback: XyJSFunction) {
        val element = templateManager.getTemplate(instanceId)?.elementProvider?.findElementById(targetId)
        if (element != null) {
            // Adapts the script function to the native callback interface, so the element can fire
            // it with plain Kotlin data.
            val nativeCallback = object : CanvasJsCallback {
                override fun call(data: Any?): Any? {
                    // Non-null data is converted through the script context's value factory, and
                    // null becomes XYNullJSValue. Either way the script function receives one
                    // argument.
                    val jsData: XyJSValue? = data?.let { jsClient.jsContext.valueFactory.toJSValue(it) }
                    val finalData = jsData ?: XYNullJSValue
                    return callback.call(finalData)
                }
            }
            mainHandler.post {
                element.bindElementEvent(event, nativeCallback)
            }
        }
    }

    /**
     * 返回 `{id: string, type: string}`。
     */
    @Keep
    @ModuleMethod(methodName = "findElementById")
    fun findElementById(templateID: String, instanceID: String, targetID: String): XyJSObject {
        val template = jsClient.templateManager.getTemplate(instanceID)
        val element = template?.elementProvider?.findElementById(targetID)
        val obj = RealJSObject()
        // A missing template or element gives {id: "", type: ""}, so an empty id marks a miss.
        obj.putProperty("id", RealString(element?.id ?: ""))
        obj.putProperty("type", RealString(element?.type ?: ""))
        return obj
    }
}
