/*
 * Contract for a bridge method handler: moduleName and methodNames give the keys the registry
 * files it under, and handleMethod runs one named method on a map view.
 */
package com.lorvodex.xymap.rn_components.rnmap.handler

import com.facebook.react.bridge.ReadableMap
import com.lorvodex.xymap.rn_components.rnmap.RCTXYMapView
import com.lorvodex.xymap.rn_components.rnmap.utils.RCTXYEventEmitter

interface IMapMethodHandler {
    val moduleName: String
    val methodNames: List<String>

    fun handleMethod(
        view: RCTXYMapView,
        callbackId: String?,
        plugin: String,
        method: String,
        args: ReadableMap?,
        eventEmitter: RCTXYEventEmitter?
    )
}
