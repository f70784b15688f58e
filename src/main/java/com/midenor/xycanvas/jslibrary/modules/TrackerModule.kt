/*
 * Exposes a JS-callable "track" method that forwards a tracking point to the tracker of the
 * template instance looked up by instanceId.
 */
package com.midenor.xycanvas.jslibrary.modules

import androidx.annotation.Keep

import com.midenor.xycanvas.jslibrary.api.XyCanvasJsClient
import com.midenor.xycanvas.jslibrary.core.JSModule
import com.midenor.xycanvas.jslibrary.core.ModuleMethod

@Keep
class TrackerModule(override val jsClient: XyCanvasJsClient, override val moduleId: String = "TrackerModule", override val bizId: String = "common") : JSModule() {

    @ModuleMethod(methodName = "track")
    fun track(
        templateId: String, instanceId: String, pointId: String
    ) {
        // If no template matches instanceId or it has no tracker provider, the call silently does
        // nothing.
        jsClient.templateManager.getTemplate(instanceId)?.trackerProvider?.track(pointId)
    }

}
