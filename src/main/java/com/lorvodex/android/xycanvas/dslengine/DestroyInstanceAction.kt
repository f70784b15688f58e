/*
 * Removes every engine record kept for one uniqueId across six maps. The instance and renderer are
 * handed back through references, and the callback, track and action handler entries are simply
 * dropped.
 */
package com.lorvodex.android.xycanvas.dslengine

import com.lorvodex.android.xycanvas.DslRenderer
import kotlin.jvm.internal.Ref

internal class DestroyInstanceAction(
    private val instance: Ref.ObjectRef<DslInstance?>,
    private val engine: DslRenderEngine,
    private val uniqueId: String,
    private val renderer: Ref.ObjectRef<DslRenderer?>
) : () -> Unit {

    override fun invoke() {
        // For a uniqueId with no entry, removal yields null, so callers should expect null in both
        // references.
        instance.element = engine.dslInstanceMap.remove(uniqueId)
        renderer.element = engine.rendererMap.remove(uniqueId)
        engine.renderCallbackMap.remove(uniqueId)
        engine.trackCallbackMap.remove(uniqueId)
        engine.syncTrackMap.remove(uniqueId)
        engine.actionHandlerMap.remove(uniqueId)
    }
}
