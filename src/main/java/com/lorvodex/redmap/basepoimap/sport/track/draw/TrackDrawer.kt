/*
 * Turns the growing point list in a TrackState into drawing and statistics callbacks. It registers
 * itself as a status observer when constructed, and INIT clears all counters. The owner reports
 * the point count through updatePointsSize, which draws once at least two points are pending and
 * recomputes distance, pace and calories once at least four are pending. PAUSE and STOP flush
 * whatever is pending. Two separate indexes record how far drawing and statistics have consumed
 * the list, and distance and calories accumulate until the next INIT.
 */
package com.lorvodex.redmap.basepoimap.sport.track.draw

import com.lorvodex.redmap.basepoimap.sport.SportType
import com.lorvodex.redmap.basepoimap.sport.track.TrackLog
import com.lorvodex.redmap.basepoimap.sport.track.TrackUtils
import com.lorvodex.redmap.basepoimap.sport.track.client.TrackGatherStatusObserver
import com.lorvodex.redmap.basepoimap.sport.track.model.RedMapPoint
import com.lorvodex.redmap.basepoimap.sport.track.model.TrackGatherStatus
import com.lorvodex.redmap.basepoimap.sport.track.model.TrackState
import com.lorvodex.xymap.core.model.XYLocation

/**
 * 负责统计计算，绘制回调
 */
class TrackDrawer(val drawCallback: ITrackDrawCallback, val currentState: TrackState)
    : TrackGatherStatusObserver
{

    companion object {
        // 每多少点绘制一次
        private const val POINT_NUM4DRAW = 2
        // 每多少点更新一次信息
        private const val POINT_NUM4INFO = 4
    }

    init {
        currentState.addObserver(this)
    }

    private var drawnIndex = 0  // 已绘制点的尾节点下标
    private var infoIndex = 0   // 已统计的点的尾节点下标
    private var infoOffset = 0  // 采样一组点统计速率时，需要额外多取一个点来计算速率(轨迹接续暂停，未采样的首段)
    private var pointsSize = 0  // 当前发布的总点数
    // Prevents checkDraw from starting again while a call is already drawing or updating.
    private var drawing = false
    private var totalDistance = 0.0
    private var totalCalories = 0.0
    private val drawInfo = TrackDrawInfo()

    private var enabled = true  // 当前绘制功能是否可用


    /*
     * 开放接口，收到采点器处理的点，判断需不需要绘制
     * 满足条件就调起绘制方法
     */

    fun updatePointsSize(size: Int) {
        pointsSize = size
        checkDraw(pointsSize)
    }

    override fun onStatusChange(status: TrackGatherStatus) {
        TrackLog.logDebug("TrackDrawer onStatusChange() -->> $status")
        when (status) {
            TrackGatherStatus.INIT -> prepare()
            // The first batch after a pause must not reach back to the point before it, so the gap
            // adds no distance or speed.
            TrackGatherStatus.RESUME -> infoOffset = 0
            TrackGatherStatus.PAUSE,
            TrackGatherStatus.STOP -> {
                // Flushes pending points and statistics regardless of thresholds and of the
                // enabled flag.
                drawPoints()
                updateInfo()
            }
            else -> {}
        }
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        // Re-enabling catches up on points published while drawing was off.
        checkDraw(pointsSize)
    }

    private fun prepare() {
        TrackLog.logDebug("TrackDrawer prepare()")
        drawnIndex = 0
        infoIndex = 0
        totalDistance = 0.0
        totalCalories = 0.0
        infoOffset = 0
        drawInfo.reset()
        pointsSize = 0
        drawing = false
    }

    // 根据速率判别 配速区间，返回卡路里消耗
    private fun calcCalories(speed: Double, deltaTime: Long): Double {
        if (currentState.isPaused() || speed <= 0) {
            // 停留状态，不耗能
            return 0.0
        }
        // Speed is in distance units per second; times 3.6 gives km/h when distance is in meters.
        val speedkm = speed * 3.6
        val ratio = when(currentState.sportType) {
            SportType.RUNNING -> {
                when {
                    speedkm <= 1.0 -> 0.04
                    speedkm <= 3.0 -> 0.07
                    speedkm <= 6.0 -> 0.1
                    speedkm <= 10.0 -> 0.14
                    speedkm <= 15.0 -> 0.18
                    speedkm <= 20.0 -> 0.2
                    speedkm <= 30.0 -> 0.1
                    else -> 0.04
                }
            }
            SportType.CYCLING -> {
                when {
                    speedkm <= 10.0 -> 0.07
                    speedkm <= 15.0 -> 0.1
                    speedkm <= 20.0 -> 0.12
                    speedkm <= 30.0 -> 0.14
                    speedkm <= 40.0 -> 0.18
                    else -> 0.07
                }
            }
        }
        // The ratio applies per second and deltaTime is in milliseconds: running at 3 m/s is 10.8
        // km/h, ratio 0.14, so 4000 ms adds 0.56.
        return (ratio * deltaTime).div(1000)
    }

    // 调取绘制操作: 判断是需要绘制,需要的话才绘制 - 会被刷新过程调取
    private fun checkDraw(points: Int) {
        if (!enabled || drawing) return
        TrackLog.logDebug(
            "TrackDrawer checkDraw() -->> " +
                    "size:$points, unDraw:${(points - drawnIndex)}, unInfo:${(points - infoIndex)}"
        )
        drawing = true
        // Example: with 5 published points and drawnIndex 3, two are pending, so they are drawn.
        if (points - drawnIndex >= POINT_NUM4DRAW) {
            drawPoints()
        }
        if (points - infoIndex >= POINT_NUM4INFO) {
            updateInfo()
        }
        drawing = false
    }

    private fun drawPoints() {
        val tailPoints = currentState.getPointsSince(drawnIndex)
        // A single point forms no segment, so it waits for the next call and drawnIndex stays put.
        if (tailPoints.size <= 1) return
        TrackLog.logDebug(
            "TrackDrawer doDrawPoints() 在第${currentState.section}段绘制 -->> " +
                    "[$drawnIndex, ${drawnIndex + tailPoints.size - 1}] ${tailPoints.size}个点"
        )
        drawCallback.onPointsDraw(tailPoints)
        // Drawn batches do not overlap; the next one starts right after this batch's last point.
        drawnIndex += tailPoints.size
    }

    private fun updateInfo() {
        val tailPoints = currentState.getPointsSince(infoIndex + infoOffset)
        if (tailPoints.size <= 1) return
        TrackLog.logDebug(
            "TrackDrawer doInfoUpdate() 计算 -->> " +
                    "[${infoIndex + infoOffset}, ${infoIndex + infoOffset + tailPoints.size - 1}] ${tailPoints.size}个点"
        )

        drawInfo.apply {
            val accuracy = currentState.gpsAccuracy
            gpsAccuracy = when (accuracy) {
                XYLocation.LocationAccuracy.BAD.value -> TrackDrawInfo.DrawInfoGPSAccuracy.BAD.value
                // MIDDLE is reported as BAD.
                XYLocation.LocationAccuracy.MIDDLE.value -> TrackDrawInfo.DrawInfoGPSAccuracy.BAD.value
                XYLocation.LocationAccuracy.GOOD.value -> TrackDrawInfo.DrawInfoGPSAccuracy.GOOD.value
                else -> TrackDrawInfo.DrawInfoGPSAccuracy.UNKNOWN.value
            }

            var deltaDistance = 0.0
            var lastPoint: RedMapPoint? = null
            tailPoints.forEach {
                if (lastPoint != null) {
                    deltaDistance += TrackUtils.distance(lastPoint!!, it)
                }
                lastPoint = it
            }
            totalDistance += deltaDistance
            distance = totalDistance

            val duration = tailPoints.last().locateTime - tailPoints.first().locateTime
            // With no movement or no elapsed time, pace and calories keep their previous values.
            if (deltaDistance > 0 && duration > 0) {
                val currentSpeed = deltaDistance.times(1000).div(duration)
                // Pace is 1000 divided by speed, i.e. seconds per 1000 distance units: at 4 m/s it
                // is 250, shown as 4'10''.
                this.duration = 1000f / currentSpeed
                totalCalories += calcCalories(currentSpeed, duration)
                calories = totalCalories.toLong()
            }
        }
        TrackLog.logDebug("TrackDrawer doInfoUpdate() 更新信息回调 -->> $drawInfo")
        drawCallback.onDrawInfoUpdate(drawInfo)
        // Example: a first batch of points 0..3 sets infoIndex to 4 and infoOffset to -1. The next
        // call reads from index 3 so the joining segment is counted, and a batch 3..7 leaves
        // infoIndex at 4 - 1 + 5 = 8.
        infoIndex += infoOffset + tailPoints.size
        infoOffset = -1
    }

    fun getDrawInfo() = drawInfo
}
