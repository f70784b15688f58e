/*
 * Host that attaches and removes rendered components one at a time, registers a lifecycle
 * listener, and can be destroyed.
 */
package com.lorvodex.android.xycanvas

import android.view.View
import com.lorvodex.android.xycanvas.render.Component

interface CanvasContainer {
    fun destroy()
    fun attachComponent(component: Component<out View>)
    fun removeComponent(component: Component<out View>)
    fun attachLifeCycle(listener: TemplateCardLifecycleListener)
}
