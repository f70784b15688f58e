/*
 * Its body matches CopyRendererMapAction: the reference receives a fresh HashMap, so later changes
 * to the engine map never reach the copy.
 */
package com.lorvodex.android.xycanvas.dslengine

import com.lorvodex.android.xycanvas.DslRenderer
import kotlin.jvm.internal.Ref

internal class OnDestroyCopyAction(
    private val map: Ref.ObjectRef<HashMap<String, DslRenderer>>,
    private val engine: DslRenderEngine
) : () -> Unit {

    override fun invoke() {
        map.element = HashMap(engine.rendererMap)
    }
}
