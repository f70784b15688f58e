/*
 * Creates the rich-text component for any requested type string; creation from a node goes through
 * the interface's default implementation.
 */
package com.lorvodex.xyspark.foundation.component

import android.view.View
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.data.CanvasNode
import com.lorvodex.android.xycanvas.render.Component

class XYSparkRichTextComponentFactory : Component.Factory {
  override fun create(
    context: CanvasContext,
    node: CanvasNode
  ): Component<View> {
    return super.create(context, node)
  }

  override fun create(
    context: CanvasContext,
    type: String
  ): Component<View> {
    // The result is cast unchecked to the generic component type the factory returns.
    return XYSparkRichTextComponent(context) as Component<View>
  }
}
