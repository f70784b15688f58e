package com.lorvodex.xyspark.core

import android.view.View
import com.lorvodex.android.xycanvas.kitt.component.DslComponent

/**
 * Passes null to DslComponent. Subclasses must call the protected constructor.
 */
abstract class XYSparkComponent<T : View> protected constructor() : DslComponent<T>(null) {

}
