/*
 * Binds the search_agent_view_image_browser action to the element's companion dispatcher, passing
 * on the component and action together with the element it was built for.
 */
package com.lorvodex.dots.terpsi

import android.view.View
import com.lorvodex.android.xycanvas.data.Action
import com.lorvodex.android.xycanvas.render.Component
import com.lorvodex.xyspark.core.XYSparkActionHandler

internal class XYSparkElementImageBrowserActionHandler(
  private val element: XYSparkElement
) : XYSparkActionHandler {

  override fun actionName(): String = "search_agent_view_image_browser"

  override fun handle(component: Component<out View>, action: Action) {
    XYSparkElement.dispatchImageBrowserAction(element, component, action)
  }
}
