/*
 * Pairs optional aMap and qMap style settings, and either may be null.
 */
package com.lorvodex.redmap.basepoimap.model

data class MapStyleInfo(
        val aMap: AMapStyleInfo? = null,
        val qMap: QMapStyleInfo? = null
)
