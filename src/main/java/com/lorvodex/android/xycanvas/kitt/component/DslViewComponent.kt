/*
 * Wraps a plain DslView under the type name "View"; its onBindAttributes is empty, so it applies
 * no attributes of its own there.
 */
package com.lorvodex.android.xycanvas.kitt.component

import android.view.View
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.kitt.view.DslView

open class DslViewComponent(context: CanvasContext) : DslComponent<View>(context) {
    override fun createViewInstance(): View {
        return DslView(context.context)
    }

    override fun type(): String {
        return "View"
    }

    override fun onBindAttributes(attributeMap: Map<String, Any?>) {
    }
}
