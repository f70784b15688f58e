/*
 * A single-method interface, so a lambda can report a tracking point id.
 */
package com.midenor.xycanvas.jslibrary.api

fun interface TrackerProvider {
    fun track(pointId: String)
}
