/*
 * Holds optional zoom bounds, and either bound can stay null.
 */
package com.lorvodex.redmap.basepoimap.model

data class ZoomLevelInfo(
    val minZoomLevel: Float? = null,
    val maxZoomLevel: Float? = null
)
