/*
 * Hands a navigation URL from a script to the registered RouteCapability, together with the card
 * instance the request came from.
 */
package com.midenor.xycanvas.jslibrary.modules

import androidx.annotation.Keep
import com.midenor.xycanvas.jslibrary.api.XyCanvasJsClient
import com.midenor.xycanvas.jslibrary.capability.RouteCapability
import com.midenor.xycanvas.jslibrary.core.JSModule
import com.midenor.xycanvas.jslibrary.core.ModuleMethod

@Keep
class RouterModule(override val jsClient: XyCanvasJsClient,
                   override val bizId: String = "common",
                   override val moduleId: String = "RouterModule") : JSModule(){

    @ModuleMethod("route")
    fun route(templateId:String,instanceId:String,url:String){
        // Looked up on each call rather than held in a field. The call returns without doing
        // anything when the capability or the instance is absent, and nothing is reported back to
        // JS.
        val routeCapability = jsClient.capabilityRegistry.getCapability(RouteCapability::class.java)
        if (routeCapability == null){
            return
        }
        val cardModel = jsClient.templateManager.getTemplate(instanceId)
        if (cardModel == null){
            return
        }
        routeCapability.route(jsClient.context,cardModel,url)
    }
}
