/*
 * Declares tracker access plus start, event and end hooks for a flow.
 */
package com.lorvodex.android.xycanvas.monitor

interface Monitor {

    fun getTracker(): ApmTracker?

    fun flowStart()

    fun flowAdded(event: String, errorMessage: String = "")

    fun flowEnd()
}
