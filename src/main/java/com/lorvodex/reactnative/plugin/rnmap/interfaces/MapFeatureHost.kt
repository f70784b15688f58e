/*
 * Gives a map feature the map view to draw on and the host's config.
 */
package com.lorvodex.reactnative.plugin.rnmap.interfaces

import com.lorvodex.xymap.XYMapView

interface MapFeatureHost {
    val hostView: XYMapView

    val hostConfig: MapFeatureConfig
}
