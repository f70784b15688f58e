/*
 * Hands the caller a snapshot of the engine's renderer map through a shared reference.
 */
package com.lorvodex.android.xycanvas.dslengine

import com.lorvodex.android.xycanvas.DslRenderer
import kotlin.jvm.internal.Ref

internal class CopyRendererMapAction(
    private val map: Ref.ObjectRef<HashMap<String, DslRenderer>>,
    private val engine: DslRenderEngine
) : () -> Unit {

    override fun invoke() {
        // The new HashMap holds the same renderer objects, but later puts or removes on the engine
        // map do not reach it.
        map.element = HashMap(engine.rendererMap)
    }
}
