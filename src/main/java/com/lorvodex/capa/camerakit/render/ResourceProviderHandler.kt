/*
 * Applies a ResourceModel as an AI model through the render controller's resource controller, but
 * only when its path is non-empty and exists on disk. Unlike the beauty path, there is no
 * once-only flag, and rejected models are ignored without logging.
 */
package com.lorvodex.capa.camerakit.render

import android.text.TextUtils
import com.lorvodex.capa.camerakit.render.resource.ResourceModel
import com.lorvodex.robust.PatchProxy
import io.reactivex.functions.Consumer
import java.io.File

class ResourceProviderHandler(private val controller: RenderControllerImp): Consumer<ResourceModel> {

    override fun accept(t: ResourceModel) {
        if (PatchProxy.proxyVoid1Para(t, this, ResourceProviderHandler::class.java, 4475)) {
            return
        }
        if (!TextUtils.isEmpty(t.path) && File(t.path).exists()) {
            controller.resourceController.applyAiModel(t)
        }
    }
}
