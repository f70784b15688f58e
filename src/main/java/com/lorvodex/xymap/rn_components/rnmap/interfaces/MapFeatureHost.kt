/*
 * Gives an attached map feature its host's MapFeatureConfig and XYMapView.
 */
package com.lorvodex.xymap.rn_components.rnmap.interfaces

import com.lorvodex.xymap.XYMapView

interface MapFeatureHost {
    val hostConfig: MapFeatureConfig
    val hostView: XYMapView
}
