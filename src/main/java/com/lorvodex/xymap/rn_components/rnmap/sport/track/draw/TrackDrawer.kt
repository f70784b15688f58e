/*
 * Turns a growing list of gathered track points into two outputs: batches of points for the map to
 * draw, and a running summary of distance, pace and calories. Point counts arrive through
 * updatePointCount, and checkDraw decides whether enough new points exist to hand a batch to the
 * callback. Gather status changes from the observed TrackState reset the counters on INIT and
 * flush leftover points on PAUSE and STOP. Both paths read points from the state by index, so the
 * counters must stay in step with the state's point list. The summary is one shared instance,
 * changed in place on every update.
 */
package com.lorvodex.xymap.rn_components.rnmap.sport.track.draw

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xymap.core.model.XYLocation
import com.lorvodex.xymap.rn_components.rnmap.sport.SportType
import com.lorvodex.xymap.rn_components.rnmap.sport.track.TrackLog
import com.lorvodex.xymap.rn_components.rnmap.sport.track.TrackUtils
import com.lorvodex.xymap.rn_components.rnmap.sport.track.client.TrackGatherStatusObserver
import com.lorvodex.xymap.rn_components.rnmap.sport.track.model.RedMapPoint
import com.lorvodex.xymap.rn_components.rnmap.sport.track.model.TrackGatherStatus
import com.lorvodex.xymap.rn_components.rnmap.sport.track.model.TrackState

class TrackDrawer(
    private val callback: ITrackDrawCallback,
    private val state: TrackState
) : TrackGatherStatusObserver {

    /** 计算结果 **/

    private var totalDistance = 0.0    // 总距离 m

    /**
     * Kept as a Double so fractional calories from each batch add up before drawInfo.calories
     * truncates them.
     */
    private var totalCalories = 0.0    // 热量

    /** 数据 **/

    private var pointCount = 0

    /**
     * Start index of the next batch handed to onPointsDrawn.
     */
    private var drawnCount = 0         // 已经加入绘制队列的点的个数

    /**
     * After each info update this is one past the last point included.
     */
    private var infoProcessedCount = 0 // 已经加入计算队列的点的个数

    /**
     * Set to -1 after each info update, so the next batch starts on the last point already
     * processed and the gap between batches is counted. Set to 0 on INIT and RESUME, so no
     * distance is bridged across a pause.
     */
    private var pendingOffset = 0        // 待计算区段的点偏移量

    /** 状态 **/

    private var drawing = false

    /**
     * While false, checkDraw does nothing, but the PAUSE and STOP flushes still run.
     */
    private var enabled = false

    /**
     * Registration makes the status callbacks below drive prepare and the flushes.
     */
    init {
        state.addObserver(this)
        enabled = true
    }

    override fun onGatherStatus(status: TrackGatherStatus) {
        if (PatchProxy.proxyVoid1Para(status, this, TrackDrawer::class.java, 53616)) {
            return
        }
        TrackLog.logInfo("$TAG onStatusChange() -->> $status")
        when (status) {
            TrackGatherStatus.INIT -> {
                prepare()
            }
            TrackGatherStatus.RESUME -> {
                // The first batch after a pause starts at the first new point instead of reusing
                // the last point from before the pause.
                pendingOffset = 0
            }
            TrackGatherStatus.PAUSE, TrackGatherStatus.STOP -> {
                // Flushes ignore the 2- and 4-point thresholds and enabled, though each flush
                // still needs at least two points.
                doDrawPoints()
                doInfoUpdate()
            }
            else -> {
            }
        }
    }

    // 1、根据点计算总距离
    // 2、根据距离和时间计算热量
    private val drawInfo = TrackDrawInfo()

    /**
     * 准备
     */
    private fun prepare() {
        if (PatchProxy.proxyVoid0Para(this, TrackDrawer::class.java, 53615)) {
            return
        }
        TrackLog.logInfo("$TAG prepare()")
        // Everything goes back to its start value so a new track is measured from zero.
        totalDistance = 0.0
        totalCalories = 0.0
        drawnCount = 0
        infoProcessedCount = 0
        pendingOffset = 0
        drawInfo.reset()

        pointCount = 0
        drawing = false
    }

    fun updatePointCount(count: Int) {
        if (PatchProxy.proxyVoid1Para(count, this, TrackDrawer::class.java, 53618)) {
            return
        }
        pointCount = count
        checkDraw(pointCount)
    }

    fun setEnabled(value: Boolean) {
        if (PatchProxy.proxyVoid1Para(value, this, TrackDrawer::class.java, 53617)) {
            return
        }
        enabled = value
        // Re-enabling checks again at once with the last known count, so points gathered while
        // disabled get drawn.
        checkDraw(pointCount)
    }

    /**
     * 检查是否要给地图绘图了
     */
    private fun checkDraw(size: Int) {
        if (PatchProxy.proxyVoid1Para(size, this, TrackDrawer::class.java, 53619)) {
            return
        }
        // The drawing flag stops a nested call, for example from a callback, from processing the
        // same points twice.
        if (!enabled || drawing) {
            return
        }
        TrackLog.logInfo("$TAG checkDraw() -->> size:$size, unDraw:${size - drawnCount}, unInfo:${size - infoProcessedCount}")
        drawing = true
        // Example: size 7 with drawnCount 5 leaves 2 undrawn points, enough for one segment, so a
        // batch is drawn.
        if (size - drawnCount >= 2) {
            doDrawPoints()
        }
        // Summaries are recomputed only once 4 or more unprocessed points exist.
        if (size - infoProcessedCount >= 4) {
            doInfoUpdate()
        }
        drawing = false
    }

    /**
     * 把未绘制的点交给回调绘制
     */
    private fun doDrawPoints() {
        if (PatchProxy.proxyVoid0Para(this, TrackDrawer::class.java, 53620)) {
            return
        }

        val coordsList = state.subPointsFrom(drawnCount)

        // A single point cannot form a segment, so the counter is left unchanged and the point is
        // picked up by a later batch.
        if (coordsList.size <= 1) {
            return
        }
        TrackLog.logInfo("$TAG doDrawPoints() 在第${state.sectionIndex}段绘制 -->> [$drawnCount, ${drawnCount + coordsList.size - 1}] ${coordsList.size}个点")

        callback.onPointsDrawn(coordsList)

        // Example: drawnCount 0 with 5 returned points draws [0, 4] and leaves drawnCount at 5.
        drawnCount += coordsList.size
    }

    private fun doInfoUpdate() {
        if (PatchProxy.proxyVoid0Para(this, TrackDrawer::class.java, 53621)) {
            return
        }

        val coordsList = state.subPointsFrom(infoProcessedCount + pendingOffset)

        if (coordsList.size <= 1) {
            return
        }

        TrackLog.logInfo("$TAG doInfoUpdate() 计算 -->> [${infoProcessedCount + pendingOffset}, ${infoProcessedCount + pendingOffset + coordsList.size - 1}] ${coordsList.size}个点")

        val accuracyValue = state.gpsAccuracy

        // MIDDLE is reported as BAD, so only GOOD location accuracy shows as good.
        drawInfo.accuracy = if (accuracyValue == XYLocation.LocationAccuracy.BAD.value) {
            TrackDrawInfo.DrawInfoGPSAccuracy.BAD.value
        } else if (accuracyValue == XYLocation.LocationAccuracy.MIDDLE.value) {
            TrackDrawInfo.DrawInfoGPSAccuracy.BAD.value
        } else if (accuracyValue == XYLocation.LocationAccuracy.GOOD.value) {
            TrackDrawInfo.DrawInfoGPSAccuracy.GOOD.value
        } else {
            TrackDrawInfo.DrawInfoGPSAccuracy.UNKNOWN.value
        }

        var prePoint: RedMapPoint? = null

        // Adds the distances between consecutive points; the first point adds 0 because it has no
        // predecessor.
        val newDistance = coordsList.sumOf {
            var delta = 0.0
            if (prePoint != null) {
                delta = TrackUtils.distanceBetween(prePoint!!, it)
            }
            prePoint = it
            delta
        }

        totalDistance += newDistance

        drawInfo.distance = totalDistance // m

        if (newDistance > 0.0) {
            val deltaTime = coordsList.last().locateTime - coordsList.first().locateTime // 毫秒

            if (deltaTime > 0) {
                // Metres and milliseconds give m/s: 50 m over 20000 ms is 2.5 m/s.
                val pace = (newDistance * 1000L) / deltaTime

                // Seconds per kilometre from this batch alone: 1000 / 2.5 = 400. It is not an
                // average over the track.
                drawInfo.duration = 1000.0f / pace
                // When the batch has no distance or no time span, duration and calories keep their
                // old values, but distance is still updated.
                totalCalories += estimateCalories(pace, deltaTime)
                drawInfo.calories = totalCalories.toLong()
            }
        }

        TrackLog.logInfo("$TAG doInfoUpdate() 更新信息回调 -->> $drawInfo")

        // The callback gets the same instance on every update, so a reference it keeps changes
        // with later updates.
        callback.onDrawInfoUpdate(drawInfo)

        // Example: processed 0 and offset 0 with 4 points gives 4; the next batch starts at 3 and,
        // with 5 points, gives 4 - 1 + 5 = 8.
        infoProcessedCount += pendingOffset + coordsList.size
        pendingOffset = -1
    }

    /**
     * @param pace m/s
     * @param time ms
     */
    fun estimateCalories(pace: Double, time: Long): Double {
        val patchRedirect = PatchProxy.proxy2Para(pace, time, this, TrackDrawer::class.java, 53624)
        if (patchRedirect.isSupported) {
            return patchRedirect.result as Double
        }
        // No calories accrue while paused or without forward speed.
        if (state.isPaused) {
            return 0.0
        }

        if (pace <= 0) {
            return 0.0
        }
        // km holds the speed in km/h: 2.5 m/s gives 9.0.
        val km = pace * 3.6
        // The when has no else branch, so it must cover every SportType. Running factors peak at
        // 0.20 up to 20 km/h; cycling factors peak at 0.18 up to 40 km/h.
        val factor = when (state.sportType) {
            SportType.RUNNING -> when {
                km <= 1 -> 0.04
                km <= 3 -> 0.07
                km <= 6 -> 0.10
                km <= 10 -> 0.14
                km <= 15 -> 0.18
                km <= 20 -> 0.20
                km <= 30 -> 0.10
                else -> 0.04
            }
            SportType.CYCLING -> when {
                km <= 10 -> 0.07
                km <= 15 -> 0.10
                km <= 20 -> 0.12
                km <= 30 -> 0.14
                km <= 40 -> 0.18
                else -> 0.07
            }
        }
        // Factor per second of activity: running at 9 km/h gives 0.14 × 20000 / 1000 = 2.8.
        return factor * time / 1000
    }

    fun getDrawInfo(): TrackDrawInfo {
        val patchRedirect = PatchProxy.proxy0Para(this, TrackDrawer::class.java, 53623)
        if (patchRedirect.isSupported) {
            return patchRedirect.result as TrackDrawInfo
        }
        // Returns the live instance that later updates keep changing.
        return drawInfo
    }

    companion object {
        const val TAG = "TrackDrawer"
    }
}
