/*
 * Builds a new AutoExpandLayoutComponent for the given canvas context and returns it as
 * Component<View>, whatever type string is passed.
 */
package com.lorvodex.xyspark.foundation.component

import android.view.View
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.render.Component

class AutoExpandLayoutComponentFactory : Component.Factory {
  override fun create(context: CanvasContext, type: String): Component<View> {
    return AutoExpandLayoutComponent(context) as Component<View>
  }
}
