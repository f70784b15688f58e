/*
 * Creates a DslSearchColumnLayoutComponent for the canvas context, whatever type string is asked
 * for, and returns it cast to Component<View>.
 */
package com.lorvodex.xyspark.foundation.component

import android.view.View
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.render.Component

class DslSearchColumnComponentFactory : Component.Factory {
  override fun create(context: CanvasContext, type: String): Component<View> {
    return DslSearchColumnLayoutComponent(context) as Component<View>
  }
}
