/*
 * Mutable padding for the visible map area, used as MapRegionInfo.insets, with animation and move
 * flags.
 */
package com.lorvodex.redmap.basepoimap.model

data class MapViewArea(
        var paddingLeft: Float,
        var paddingTop: Float,
        var paddingBottom: Float,
        var paddingRight: Float,
        var withAnimation: Boolean,
        var shouldMove: Boolean
)
