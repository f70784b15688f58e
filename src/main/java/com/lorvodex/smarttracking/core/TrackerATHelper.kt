/*
 * Maps start and stop onto the builder's auto-test and auto-track sends.
 */
package com.lorvodex.smarttracking.core

object TrackerATHelper {


    fun start(builder: TrackerBuilder) {
        builder.sendAutoTestTrack()
    }

    fun stop(builder: TrackerBuilder) {
        builder.sendAutoTrack()
    }
}
