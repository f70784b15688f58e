/*
 * Filters incoming track points in two phases. A warm-up phase passes every point and counts
 * steady points measured against the first point. A filtering phase then drops points that are too
 * close to the last anchor, or that move faster than the limit while only a few points were
 * counted. All state lives in the instance, so reset must be called before reusing it for another
 * track.
 */
package com.lorvodex.redmap.basepoimap.sport.track.client

import com.lorvodex.redmap.basepoimap.sport.track.TrackLog
import com.lorvodex.redmap.basepoimap.sport.track.TrackUtils
import com.lorvodex.redmap.basepoimap.sport.track.model.RedMapPoint

class TrackFilterStrategy {

    private var stableFinished = false
    private var lastPoint: RedMapPoint? = null
    /**
     * Consecutive warm-up points whose speed from the anchor stayed within the limit; reaching 2
     * ends the warm-up.
     */
    private var stableStreak = 0
    private var pointCount = 0

    companion object {
        /** 满足点数上限 **/
        private const val ENOUGH_POINT_SIZE = 50
        /** 满足速度上限 **/
        private const val ENOUGH_SPEED = 20
        /** 点之间 距离筛选阈值 **/
        private const val POINT_DELAY_DISTANCE_THRESHOLD = 0.5
        /** judge需要静止状态的点数 **/
        private const val PREPARE_NEED_STABLE_SIZE = 2
    }

    /**
     * 将轨迹一开始的点 做统计
     * 当前点和上一点 距离越近 视为趋于稳定状态
     * 启动统计 会将停留状态点也统计进去
     */
    private fun judgeStableState(point: RedMapPoint) {
        val last = lastPoint
        // The first point only anchors lastPoint, and warm-up never moves it, so every later
        // warm-up point is measured against this one.
        if (last == null) {
            lastPoint = point
            stableStreak = 1
            pointCount = 1
            return
        }
        // Checked before measuring, so the point that finds the streak already at 2 ends the
        // warm-up uncounted: with three steady points, the third one sets stableFinished.
        if (stableStreak >= PREPARE_NEED_STABLE_SIZE) {
            stableFinished = true
            TrackLog.logError("track stable judge finish -> $pointCount points be judged.")
            return
        }
        val dis = TrackUtils.distance(last, point)
        val deltaTime = point.locateTime - lastPoint!!.locateTime
        val check = dis * 1000
        val limit = ENOUGH_SPEED * deltaTime
        TrackLog.logDebug("stableStateJudge " +
                "dis:${dis}, cost:${deltaTime}ms, " +
                "check:$check < $limit")
        if (check <= limit) stableStreak++
        else stableStreak = 1
        pointCount++
    }

    /**
     * 过滤点方法
     */
    fun filterPoint(point: RedMapPoint): RedMapPoint? {
        TrackLog.logDebug("trackPointFilter point:${point.latitude}  ${point.longitude} ${point.locateTime}")
        // Warm-up points are returned unfiltered.
        if (!stableFinished) {
            judgeStableState(point)
            return point
        }
        // 距离判断
        val dis = TrackUtils.distance(lastPoint!!, point)
        // 距离判断
        if (dis < POINT_DELAY_DISTANCE_THRESHOLD) {
            // 距离太近 - 视为偏离
            lastPoint = point
            // Close points still move the anchor, so slow drift is measured from the newest point.
            return null
        }
        val deltaTime = point.locateTime - lastPoint!!.locateTime
        val check = dis * 1000
        // check > limit means more than 20 distance units per second: 30 units in 1000 ms gives
        // 30000 against 20000, so the point is dropped.
        val limit = ENOUGH_SPEED * deltaTime
        TrackLog.logDebug(
            "trackPointFilter dis:${dis}, cost:${deltaTime}ms, " +
                    "check:$check > $limit"
        )
        // pointCount only grows during warm-up, so this check stays active for the whole track
        // whenever warm-up used fewer than 50 points.
        if (pointCount < ENOUGH_POINT_SIZE) {
            if (check > limit) {
                // 速度大于阈值 - 视为点偏离
                return null
            }
        }
        lastPoint = point
        return point
    }

    fun reset () {
        stableFinished = false
        pointCount = 0
        stableStreak = 0
        lastPoint = null
    }

}
