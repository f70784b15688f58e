/*
 * Builds a map view for the given scene through a new XYQMapViewFactory. XYMapFactory uses it as
 * its only construction path.
 */
package com.lorvodex.redmap.basemap

import android.content.Context
import com.lorvodex.xymap.core.interfaces.IXYMapViewInternal
import com.lorvodex.xymap.qmap.XYQMapViewFactory

fun createDefaultMapView(context: Context, useMapScene: String): IXYMapViewInternal {
    return XYQMapViewFactory().createXYMapView(context, useMapScene)
}
