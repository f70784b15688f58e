/*
 * Holds process-wide camera tracking metrics in a singleton: first-seen open cost, per-camera
 * start, run and end costs, frame rates, counters for camera switches and resolution updates, and
 * a histogram of frame durations. Callers record events through the update and on methods. They
 * then read each counter with a getAndReset call that hands back the value and clears it, so each
 * read covers only events since the previous one. Cost fields use -1 as an unset marker and keep
 * the first value recorded until reset() restores them. The object also formats DeviceUtils
 * readings into report strings.
 */
package com.lorvodex.capa.camerakit.tracker

import android.content.Context
import com.lorvodex.android.camera.capture.CaptureParams
import com.lorvodex.android.camera.core.CameraVersion

object DataProvider {

    /**
     * Timestamps default to -1 and are set and read directly by callers; reset() puts them back to
     * -1.
     */
    var startTimestamp = -1L
    var openCost = -1f
        private set
    var endTimestamp = -1L

    /**
     * Per-camera costs are split by the isFront flag; each stays -1 until its update method
     * records a first value.
     */
    private var backCameraStartCost = -1f
    private var frontCameraStartCost = -1f
    private var backCameraCost = -1f
    private var frontCameraCost = -1f

    private var backCameraEndCost = -1f
    private var frontCameraEndCost = -1f

    /**
     * maxRate and minRate start at -1 and the other rates at 0; reset() restores these but leaves
     * thresholdRate untouched.
     */
    var maxRate = -1f
    var minRate = -1f
    var lastRate = 0f
    var avgRate = 0f
    var medianRate = 0f
    var thresholdRate = 0f

    private var switchCameraCount = 0
    private var updateResolutionCount = 0

    /**
     * These running totals are incremented alongside the counts above but are not cleared by
     * reset(), only by their own getAndReset calls.
     */
    private var switchCameraTotal = 0
    private var updateResolutionTotal = 0

    /**
     * Each recorded frame adds one to sampleCount and one to exactly one of the five duration
     * buckets.
     */
    private var sampleCount = 0
    private var shortDurationCount = 0
    private var mediumDurationCount = 0
    private var longDurationCount = 0
    private var veryLongDurationCount = 0
    private var extremeDurationCount = 0

    /**
     * Read-and-clear: the value returned is the number of switches since the last call or reset().
     */
    fun getAndResetSwitchCameraCount(): Int {
        val count = switchCameraCount
        switchCameraCount = 0
        return count
    }

    fun getAndResetUpdateResolutionCount(): Int {
        val count = updateResolutionCount
        updateResolutionCount = 0
        return count
    }

    fun getAndResetSwitchCameraTotal(): Int {
        val total = switchCameraTotal
        switchCameraTotal = 0
        return total
    }

    fun getAndResetUpdateResolutionTotal(): Int {
        val count = updateResolutionTotal
        updateResolutionTotal = 0
        return count
    }

    fun getAndResetSampleCount(): Int {
        val count = sampleCount
        sampleCount = 0
        return count
    }

    fun getAndResetShortDurationCount(): Int {
        val count = shortDurationCount
        shortDurationCount = 0
        return count
    }

    fun getAndResetMediumDurationCount(): Int {
        val count = mediumDurationCount
        mediumDurationCount = 0
        return count
    }

    fun getAndResetLongDurationCount(): Int {
        val count = longDurationCount
        longDurationCount = 0
        return count
    }

    fun getAndResetVeryLongDurationCount(): Int {
        val count = veryLongDurationCount
        veryLongDurationCount = 0
        return count
    }

    fun getAndResetExtremeDurationCount(): Int {
        val count = extremeDurationCount
        extremeDurationCount = 0
        return count
    }

    fun getStartCost(isFront: Boolean): Float =
        if (isFront) frontCameraStartCost else backCameraStartCost

    fun getCost(isFront: Boolean): Float = if (isFront) frontCameraCost else backCameraCost

    fun getEndCost(isFront: Boolean): Float =
        if (isFront) frontCameraEndCost else backCameraEndCost

    fun reset() {
        startTimestamp = -1
        openCost = -1f
        endTimestamp = -1
        backCameraStartCost = -1f
        frontCameraStartCost = -1f
        backCameraCost = -1f
        frontCameraCost = -1f
        backCameraEndCost = -1f
        frontCameraEndCost = -1f
        maxRate = -1f
        minRate = -1f
        lastRate = 0f
        avgRate = 0f
        medianRate = 0f
        switchCameraCount = 0
        updateResolutionCount = 0
        sampleCount = 0
        shortDurationCount = 0
        mediumDurationCount = 0
        longDurationCount = 0
        veryLongDurationCount = 0
        extremeDurationCount = 0
    }

    fun recordFrameDuration(durationDiff: Long) {
        sampleCount++
        when {
            // The buckets are contiguous, so every Long lands in exactly one: 30 or less
            // (negatives included) is short, 45 is medium, 75 is long, 100 is very long, and 121
            // or more is extreme.
            durationDiff <= 30 -> shortDurationCount++
            durationDiff in 31..60 -> mediumDurationCount++
            durationDiff in 61..90 -> longDurationCount++
            durationDiff in 91..120 -> veryLongDurationCount++
            durationDiff > 120 -> extremeDurationCount++
        }
    }

    fun updateOpenCost(cost: Float) {
        // Only the first cost sticks: from -1, updateOpenCost(12.5f) sets 12.5, and a later
        // updateOpenCost(20f) leaves 12.5 until reset().
        openCost = selectValue(openCost, cost)
    }

    fun updateStartCost(cost: Float, isFront: Boolean) {
        if (isFront) {
            DataProvider.frontCameraStartCost = selectValue(DataProvider.frontCameraStartCost, cost)
        } else {
            DataProvider.backCameraStartCost = selectValue(DataProvider.backCameraStartCost, cost)
        }
    }

    fun updateCost(cost: Float, isFront: Boolean) {
        if (isFront) {
            DataProvider.frontCameraCost = selectValue(DataProvider.frontCameraCost, cost)
        } else {
            DataProvider.backCameraCost = selectValue(DataProvider.backCameraCost, cost)
        }
    }

    fun updateEndCost(cost: Float, isFront: Boolean) {
        if (isFront) {
            DataProvider.frontCameraEndCost = selectValue(DataProvider.frontCameraEndCost, cost)
        } else {
            DataProvider.backCameraEndCost = selectValue(DataProvider.backCameraEndCost, cost)
        }
    }

    // Keeps the first value recorded since the last reset
    fun selectValue(current: Float, value: Float): Float = if (current == -1f) value else current

    /**
     * The capture's render fps is kept as medianRate, the one rate no other report sets.
     */
    fun updateRenderFps(fps: Float) {
        medianRate = fps
    }

    fun onSwitchCamera() {
        // Bumps both the per-report count and the running total.
        switchCameraCount++
        switchCameraTotal++
    }

    fun onUpdateResolution() {
        updateResolutionCount++
        updateResolutionTotal++
    }

    fun getCameraVersionName(version: CameraVersion?): String {
        // A null or any other version maps to camera0.
        return when (version) {
            CameraVersion.CAMERA_1 -> "camera1"
            CameraVersion.CAMERA_2 -> "camera2"
            else -> "camera0"
        }
    }

    /**
     * The front camera is coded 1 and the back camera 2.
     */
    fun getModeCode(isFront: Boolean): Int = if (isFront) 1 else 2

    /**
     * A missing params object or size prints as -1, so null gives "-1x-1 ". A 1920 by 1080 capture
     * gives "1920x1080 ", with the trailing space kept.
     */
    fun getResolutionText(captureParams: CaptureParams?): String =
        "${captureParams?.width ?: -1}x${captureParams?.height ?: -1} "

    /**
     * Returns the native heap's allocated size in bytes as decimal text, read at call time.
     */
    fun getSwitchCameraTotalNativeHeapSize(): String = DeviceUtils.getNativeHeapUsage()

    /**
     * Gives whole degrees from DeviceUtils, or 0 when the battery reading fails.
     */
    fun getTemperatureText(context: Context) = DeviceUtils.getBatteryTemperature(context).toString()

    fun getCpuUsageText(): String {
        val cpuRates = DeviceUtils.getCpuRates()
        // Index 0 is the process share and index 1 the whole-device share, both fractions; 0.25
        // and 0.5 give "25.0% 50.0%".
        return "${cpuRates[0] * 100f}% ${cpuRates[1] * 100f}%"
    }
}
