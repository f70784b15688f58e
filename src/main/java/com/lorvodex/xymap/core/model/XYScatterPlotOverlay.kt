/*
 * Base for scatter overlays; each subclass supplies its own drawing in render().
 */
package com.lorvodex.xymap.core.model

abstract class XYScatterPlotOverlay {

    abstract fun render()
}
