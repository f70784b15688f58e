/*
 * Empty abstract base over DslComponent; its protected constructor lets only subclasses create
 * instances with a CanvasContext.
 */
package com.lorvodex.xyspark.core

import android.view.View
import com.lorvodex.android.xycanvas.kitt.component.DslComponent
import com.lorvodex.android.xycanvas.CanvasContext

abstract class XYSparkComponent<T : View> protected constructor(context: CanvasContext) : DslComponent<T>(context) {

}
