/*
 * Lets a script attach an event handler to an element of a rendered template instance. The card is
 * looked up by instanceId and the JS function is wrapped through CanvasJsCallback.wrap. The
 * binding itself is always posted to the main thread. A flag on the card's element provider
 * decides whether the element lookup also runs on the main thread or on the calling thread.
 */
package com.midenor.xycanvas.jslibrary.modules

import android.os.Handler
import android.os.Looper
import androidx.annotation.Keep
import com.midenor.android.dsl.jsengine.XyJSFunction
import com.midenor.xycanvas.jslibrary.api.CanvasJsCallback
import com.midenor.xycanvas.jslibrary.api.XyCanvasJsClient
import com.midenor.xycanvas.jslibrary.core.JSModule
import com.midenor.xycanvas.jslibrary.core.ModuleMethod
import com.midenor.xycanvas.jslibrary.core.TemplateManager

/**
 * bindEvent绑定事件
 */
@Keep
internal class EventModule(
    override val jsClient: XyCanvasJsClient,
    override val moduleId: String  = "EventModule",
    override val bizId: String = "common"
) : JSModule() {
    val templateManager: TemplateManager = jsClient.templateManager

    /**
     * A handler on the main looper; every bindElementEvent call on an element is posted through
     * it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    @Keep
    @ModuleMethod(methodName = "bindEvent")
    fun bindElementEvent(
        templateId: String,
        instanceId: String,
        targetId: String,
        event: String,
        callback: XyJSFunction
    ) {
        val card = templateManager.getTemplate(instanceId)
        // A missing card or element provider gives false, which sends the call down the second
        // branch, where it returns at once.
        val enableJsClickBugFix = card?.elementProvider?.enableJsClickBugFix() ?: false
        if (enableJsClickBugFix) {
//            跳转到 UI线程
            mainHandler.post {
                val wrapper = card?.elementProvider
                    ?.findElementByIdOnUI(targetId)
                wrapper?.bindElementEvent(event, CanvasJsCallback.wrap(jsClient, card, event, callback))
            }
        } else {
            // In this branch the element is resolved before posting; if it is not found, nothing
            // is posted.
            val element = card?.elementProvider?.findElementById(targetId) ?: return
            val eventCallback =  CanvasJsCallback.wrap(jsClient, card, event, callback)
            mainHandler.post {
                element.bindElementEvent(event, eventCallback)
            }
        }
    }

}
