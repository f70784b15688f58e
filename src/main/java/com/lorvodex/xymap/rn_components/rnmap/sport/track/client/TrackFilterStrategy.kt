/*
 * Filters raw location fixes in two phases. Until the track is stable, every fix passes while
 * judgeStability counts slow pairs. After that, fixes closer than 0.5 to lastPoint are dropped.
 * Fast jumps are dropped as well, but only if pointCount is below 50. reset returns the filter to
 * the judging phase.
 */
package com.lorvodex.xymap.rn_components.rnmap.sport.track.client

import com.lorvodex.xymap.rn_components.rnmap.sport.track.TrackLog
import com.lorvodex.xymap.rn_components.rnmap.sport.track.TrackUtils
import com.lorvodex.xymap.rn_components.rnmap.sport.track.model.RedMapPoint

/**
 * 轨迹采集过滤器
 * 未开始稳点阶段。以运动速度逻辑判定稳点成功。
 * 稳点成功后。通缩速度波动过滤法则
 *
 */
class TrackFilterStrategy {
    companion object {
        // 最少稳点判定数量
        private const val MIN_STABLE_COUNT = 2

        // 稳点超过该数值运距离停止采集点
        private const val MAX_STABLE_DISTANCE_METER = 0.5

        // 速度监测临界值。相邻两点间距离<开始采集 放弃该行迹点
        private const val V_SPF_FACTOR = 20

        // 最大放弃采集行迹点数量
        private const val MAX_DISCARD_POINT_COUNT = 50
    }

    private var stableReached = false

    private var stableCount = 0

    private var pointCount = 0

    private var lastPoint: RedMapPoint? = null

    fun reset() {
        stableReached = false
        lastPoint = null
        stableCount = 0
        pointCount = 0
    }

    /**
     * 稳点判定
     *
     * @param point 轨迹点
     */
    private fun judgeStability(point: RedMapPoint) {
        if (lastPoint == null) {
            lastPoint = point
            stableCount = 1
            pointCount = 1
            return
        }
        // Checked before measuring, so fixes A and B (slow) bring the count to 2, and fix C marks
        // the track stable without being compared.
        if (stableCount >= MIN_STABLE_COUNT) {
            stableReached = true
            TrackLog.logDebug("track stable judge finish -> $pointCount points be judged.")
            return
        }
        // lastPoint is never moved here, so every fix is measured against the first fix of the
        // phase.
        val distance: Double = TrackUtils.distanceBetween(lastPoint!!, point)
        val cost = point.locateTime - lastPoint!!.locateTime
        TrackLog.logInfo("stableStateJudge dis:$distance, cost:${cost}ms, check:${1000L * distance} < ${V_SPF_FACTOR * cost}")
        // For example, 30 in 2000 ms gives 30000 ≤ 40000, which counts as stable, while 50 gives
        // 50000 > 40000 and resets the count to 1.
        if (1000L * distance <= V_SPF_FACTOR * cost) {
            stableCount++
        } else {
            stableCount = 1
        }
        pointCount++
    }

    fun filterPoint(point: RedMapPoint): RedMapPoint? {
        TrackLog.logInfo("trackPointFilter point:${point.latitude}  ${point.longitude} ${point.locateTime}")
        if (!stableReached) {
            judgeStability(point)
            return point
        }
        val distance: Double = TrackUtils.distanceBetween(lastPoint!!, point)
        // 运距离小于固定距离则过滤
        if (distance < MAX_STABLE_DISTANCE_METER) {
            // Near-duplicate fixes still move the reference forward.
            lastPoint = point
            return null
        }
        val cost = point.locateTime - lastPoint!!.locateTime
        TrackLog.logInfo("trackPointFilter dis:$distance, cost:${cost}ms, check:${1000L * distance} > ${V_SPF_FACTOR * cost}")
        // pointCount only grows during judging, so the count reached there decides whether this
        // check applies for the rest of the track. A rejected fix leaves lastPoint unchanged.
        if (pointCount < MAX_DISCARD_POINT_COUNT && 1000L * distance > V_SPF_FACTOR * cost) {
            return null
        }
        lastPoint = point
        return point
    }
}
