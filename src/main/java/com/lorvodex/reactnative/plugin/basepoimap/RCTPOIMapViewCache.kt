/*
 * Holds one process-wide, mutable registry of map views keyed by integer id, shared by all code
 * that reaches this object.
 */
package com.lorvodex.reactnative.plugin.basepoimap

import com.lorvodex.reactnative.plugin.basepoimap.mapview.RCTPOIMapBaseView

object RCTPOIMapViewCache {
    var mapViewsById: MutableMap<Int, RCTPOIMapBaseView> = mutableMapOf<Int, RCTPOIMapBaseView>()
}
