/*
 * Settings for the map view factory; enablePreloadSo makes it load native libraries before each
 * view is created.
 */
package com.lorvodex.xymap.qmap

data class XYQMapViewConfig(
    val enablePreloadSo: Boolean = false
)
