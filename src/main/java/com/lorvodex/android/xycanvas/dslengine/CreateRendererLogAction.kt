/*
 * Wraps renderer creation between two log lines and returns the result through a shared reference,
 * so code that runs this as a plain lambda can read the renderer afterwards.
 */
package com.lorvodex.android.xycanvas.dslengine

import com.lorvodex.android.xycanvas.CanvasContainer
import com.lorvodex.android.xycanvas.DslRenderer
import com.lorvodex.android.xycanvas.template.Template
import com.midenor.android.dsl.jsengine.log.Logger
import kotlin.jvm.internal.Ref

internal class CreateRendererLogAction(
    private val renderer: Ref.ObjectRef<DslRenderer?>,
    private val engine: DslRenderEngine,
    private val uniqueId: String,
    private val template: Template,
    private val container: CanvasContainer
) : () -> Unit {

    override fun invoke() {
        Logger.logError(
            "DslRenderEngine:",
            message = CreatingRenderMessage(uniqueId)
        )
        // If createRendererUnsafe throws, the finishing log line is skipped and the reference
        // keeps its previous value.
        renderer.element = engine.createRendererUnsafe(uniqueId, template, container)
        Logger.logError(
            "DslRenderEngine:",
            message = FinishCreatingRenderMessage(uniqueId)
        )
    }
}
