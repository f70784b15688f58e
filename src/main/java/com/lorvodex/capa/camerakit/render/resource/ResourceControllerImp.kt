/*
 * Passes resource paths to the capture's beauty component, and passes AI model paths to the global
 * runtime plugin.
 */
package com.lorvodex.capa.camerakit.render.resource

import com.lorvodex.library.videoedit.RECapture
import com.lorvodex.library.videoedit.globalModel.RERunTime

class ResourceControllerImp(private val capture: RECapture) : ResourceController {

    fun applyAiModel(model: ResourceModel) {
        // This goes through the static runtime plugin, not through the held capture.
        RERunTime.ZeusPlugin.setAiModelPath(model.path, model.type)
    }

    override fun setUpZeusResourcePath(path: String, builtin: Boolean) {
        capture.beauty.setResourcePath(path)
    }
}
