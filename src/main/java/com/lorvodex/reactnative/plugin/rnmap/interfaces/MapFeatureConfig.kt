/*
 * Holds the overlay render mode that a map host shares with its features.
 */
package com.lorvodex.reactnative.plugin.rnmap.interfaces

import com.lorvodex.reactnative.plugin.rnmap.utils.OverlayRenderMode

data class MapFeatureConfig(var renderMode: OverlayRenderMode)
