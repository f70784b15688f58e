package com.lorvodex.blade.services.handedness

import android.content.ComponentName
import android.view.MotionEvent

import java.util.UUID

/**
 * Collection of touch points from a single interaction
 * @property componentName Screen/activity identifier
 * @property screenMetrics Device screen information
 * @property sessionId Unique session identifier
 * @property _points Touch points collected by this session
 * @property points Touch points exposed to callers, by default the same list as _points
 * @property startTime Session start time in milliseconds
 * @property endTime Session end time in milliseconds
 */
data class TouchSession(
    val componentName: ComponentName,
    val screenMetrics: ScreenMetrics,
    val sessionId: String = UUID.randomUUID().toString(),
    private val _points: MutableList<TouchPoint> = mutableListOf(),
    val points: MutableList<TouchPoint> = _points,
    val startTime: Long = System.currentTimeMillis(),
    var endTime: Long = 0L,
) {
    /**
     * Add a motion event to the session and automatically calculate normalized coordinates
     * @param event Android MotionEvent containing touch data
     * @return This TouchSession for method chaining
     */
    fun addEvent(event: MotionEvent): TouchSession {
        val point = TouchPoint(
            x = event.x,
            y = event.y,
            timestamp = event.eventTime,
            pressure = event.pressure,
            action = event.actionMasked,
        )
        point.normalizedX = screenMetrics.normalizeX(point.x)
        point.normalizedY = screenMetrics.normalizeY(point.y)

        // By default points is this same list, so the new point also appears through points.
        _points.add(point)
        // Unlike the point timestamps, which come from eventTime, endTime is wall-clock time like
        // startTime. The two clocks are not comparable.
        if (event.action == MotionEvent.ACTION_UP) {
            endTime = System.currentTimeMillis()
        }
        return this
    }

    /**
     * Check if session has sufficient touch points and has ended
     * @param minTouchPoints Minimum required touch points (default: 5)
     * @return True if session has enough points with valid end time
     */
    fun hasEnoughPoints(minTouchPoints: Int = 5): Boolean {
        // endTime is set only once an ACTION_UP has been added, so a session with many points but
        // no lift still returns false.
        return _points.size >= minTouchPoints && endTime > 0
    }
}
