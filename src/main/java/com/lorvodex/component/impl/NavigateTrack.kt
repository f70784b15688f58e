/*
 * Records timing for one navigation. setStartTime sets the origin, markStage measures the time to
 * the first stage and starts a new stage, and finish computes the stage and total durations.
 */
package com.lorvodex.component.impl

open class NavigateTrack {

    private var pageName: String? = null

    private var startTime: Long? = null

    private var endTime: Long? = null

    private var stageStartTime: Long? = null

    private val events: MutableList<String> = mutableListOf()

    private var state: NavigateState = NavigateState.QUERY

    /**
     * A value of -1 means not measured; it stays -1 when the matching start time was never set.
     */
    private var totalDuration: Long = -1

    private var firstDuration: Long = -1

    private var stageDuration: Long = -1

    private var tags: List<String>? = null

    /**
     * Example: with startTime 1000, markStage at 1300 and finish at 1800, firstDuration is 300,
     * stageDuration is 500 and totalDuration is 800.
     */
    fun finish() {
        val currentTime = System.currentTimeMillis()
        endTime = currentTime
        stageStartTime?.let {
            stageDuration = currentTime - it
        }
        startTime?.let {
            totalDuration = currentTime - it
        }
    }

    fun markStage() {
        val currentTime = System.currentTimeMillis()
        stageStartTime = currentTime
        startTime?.let {
            firstDuration = currentTime - it
        }
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    fun getEvents(): List<String> = events

    fun getStartTime() = startTime

    fun setTags(tags: List<String>?) {
        this.tags = tags
    }

    fun setStartTime(startTime: Long?) {
        this.startTime = startTime
    }

    fun setState(state: NavigateState) {
        this.state = state
    }

    fun setPageName(pageName: String?) {
        this.pageName = pageName
    }
}
