/*
 * Single-method contract for sending a named metric, with its rate and a data map.
 */
package com.midenor.xycanvas.jslibrary.capability

interface ApmTrack {

    fun track(name: String, rate: Float, data: Map<String, Any>)
}
