/*
 * Registers a script module with id AnimatorModule under biz "common". Its single method,
 * playAnimator, accepts template, instance, element and animator strings and performs no work.
 */
package com.midenor.xycanvas.jslibrary.modules

import androidx.annotation.Keep
import com.midenor.xycanvas.jslibrary.api.XyCanvasJsClient
import com.midenor.xycanvas.jslibrary.core.JSModule

@Keep
class AnimatorModule(
    override val jsClient: XyCanvasJsClient,
    override val moduleId: String = "AnimatorModule",
    override val bizId: String = "common"
) : JSModule() {

    fun playAnimator(templateId: String, instanceId: String, elementId: String, animator: String) {
        // Intentionally empty.
    }
}
