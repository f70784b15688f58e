/*
 * Holds the state of one track recording: its status, timing, points grouped into numbered
 * sections, and the settlement figures. updateStatus drives everything. It stores the new status,
 * adds up running time between START/RESUME and PAUSE/STOP, runs the best-pace pass on STOP, and
 * then notifies observers in the order they were added. Points come in through addPoint and
 * saveStartPoint and land in the section for the current sectionIndex. A RESUME moves later points
 * into a new section. INIT wipes the collected data through reset.
 */
package com.lorvodex.xymap.rn_components.rnmap.sport.track.model

import android.util.SparseArray
import com.lorvodex.xymap.core.model.XYLocation
import com.lorvodex.xymap.rn_components.rnmap.sport.SportType
import com.lorvodex.xymap.rn_components.rnmap.sport.track.TrackLog
import com.lorvodex.xymap.rn_components.rnmap.sport.track.TrackUtils
import com.lorvodex.xymap.rn_components.rnmap.sport.track.client.TrackGatherStatusObserver
import com.lorvodex.xymap.rn_components.rnmap.sport.track.formatDuration

class TrackState {

    /**
     * Wall-clock time of the latest START or RESUME; each running stretch is measured from here
     * when PAUSE or STOP adds it to settlementInfo.time.
     */
    var startTimeMillis = 0L

    var status: TrackGatherStatus = TrackGatherStatus.INIT
    var trackId = ""

    var sportType: SportType = SportType.RUNNING

    /**
     * Starts at 1 and only grows by one per RESUME, so sectionPoints keys fall in 1..sectionIndex;
     * a key may be missing if no point arrived in that section.
     */
    var sectionIndex = 1 // 轨迹段落
        private set
    val points = ArrayList<RedMapPoint>() // 所有轨迹的点
    val sectionPoints = SparseArray<ArrayList<RedMapPoint>>()
    var gpsAccuracy = XYLocation.LocationAccuracy.UNKNOWN.value // 轨迹采集精度
    val settlementInfo = SettlementInfo() // 跑步结算信息

    private val observers = mutableListOf<TrackGatherStatusObserver>()

    fun addObserver(observer: TrackGatherStatusObserver) {
        observers += observer
    }

    fun clearObservers() {
        observers.clear()
    }

    fun notifyObservers() {
        for (observer in observers) {
            observer.onGatherStatus(status)
        }
    }

    /**
     * Clears collected data only; status, sportType and observers are left as they are.
     */
    fun reset() {
        points.clear()
        sectionPoints.clear()
        trackId = ""
        sectionIndex = 1
        gpsAccuracy = XYLocation.LocationAccuracy.UNKNOWN.value
        settlementInfo.reset()
        startTimeMillis = 0L
    }

    fun updateStatus(
        status: TrackGatherStatus,
    ) {
        // Read before status is overwritten, so STOP adds elapsed time only when the track was
        // running. Example: START at 0 and PAUSE at 60000 add 60000 ms; a STOP that follows adds
        // nothing more.
        val wasTracking = isTracking
        this.status = status

        when (status) {
            TrackGatherStatus.INIT -> {
                TrackLog.logInfo("初始化 reset()")
                reset()
            }
            TrackGatherStatus.START -> {
                startTimeMillis = System.currentTimeMillis()
            }
            TrackGatherStatus.PAUSE -> {
                settlementInfo.time += System.currentTimeMillis() - startTimeMillis
                TrackLog.logInfo("暂停，当前用户耗时：${settlementInfo.time}ms")
            }
            TrackGatherStatus.RESUME -> {
                sectionIndex += 1
                startTimeMillis = System.currentTimeMillis()
                TrackLog.logInfo("继续，当前用户耗时：${settlementInfo.time}ms")
            }
            TrackGatherStatus.STOP -> {
                if (wasTracking) {
                    settlementInfo.time += System.currentTimeMillis() - startTimeMillis
                }
                calculateBestPace(sectionPoints)
            }
            else -> {

            }
        }

        // Runs after the state change, so observers of STOP already see the computed paces.
        notifyObservers()
    }

    fun addPoint(filterPoint: RedMapPoint) {
        // SparseArray returns null for an unknown key, so the first point of a new section creates
        // its list, and put stores it.
        val section = sectionPoints[sectionIndex] ?: ArrayList()
        section.add(filterPoint)

        sectionPoints.put(sectionIndex, section)
        points.add(filterPoint)
    }

    /**
     * Adds only to the current section, not to points, so that section can hold one more point
     * than the flat list. It does nothing if the section already has any point.
     */
    fun saveStartPoint(latitude: Double, longitude: Double) {
        val section = sectionPoints[sectionIndex] ?: ArrayList()

        // 已经添加过起始点了，不再添加
        if (section.isNotEmpty()) {
            TrackLog.logInfo("TrackState saveStartPoint() 已经添加过起始点")
            return
        }

        val startPoint = RedMapPoint().apply {
            this.latitude = latitude
            this.longitude = longitude
            this.locateTime = System.currentTimeMillis()
        }

        section.add(0, startPoint)
        sectionPoints.put(sectionIndex, section)

        TrackLog.logInfo("TrackState saveStartPoint() 添加用户起始点 -->>  lat: $latitude lng: $longitude")
    }

    /**
     * Returns a subList view backed by points, not a copy; i must be between 0 and points.size.
     */
    fun subPointsFrom(i: Int): List<RedMapPoint> {
        return points.subList(i, points.size)
    }

    fun getCurrentSection(): Pair<Int, ArrayList<RedMapPoint>> {
        return Pair(sectionIndex, sectionPoints[sectionIndex] ?: ArrayList())
    }

    /**
     * Walks consecutive points and adds their distance to carry. Each time carry passes 1000 m, it
     * prices that lap, lowers minPace if the lap was faster, and takes the lap time out of
     * userTime. It returns the leftover distance, the leftover time and the remaining userTime.
     * The section must not be empty, because first() is called on it.
     */
    fun calculateOneSection(
        section: ArrayList<RedMapPoint>,
        carry: Double,
        carryTime: Long,
        userTime: Long
    ): Triple<Double, Long, Long> {
        var carry = carry
        var carryTime = carryTime
        var userTime = userTime

        TrackLog.logInfo("calculateOneSection 开始计算新段落 -->> carry:<${carry},${carryTime}>, userTime:${userTime}")

        var lastPoint = section.first()
        var lastTime = section.first().locateTime

        for (i in 1 until section.size) {
            val point = section[i]
            val distance = TrackUtils.distanceBetween(lastPoint, point)
            carry += distance

            // Example: a carry of 950 m with carryTime 300000 comes from an earlier section. The
            // next point is 80 m away and 20000 ms after this section's start, so carry becomes
            // 1030 and lapTime is 320000. The 30 m overshoot is dropped when carry resets.
            if (carry > 1000) {
                val lapTime = point.locateTime - lastTime + carryTime
                val lapPace = TrackUtils.calculatePace(carry, lapTime).toLong()

                TrackLog.logInfo("calculateOneSection 当前距离${carry}超过1km，耗时:${lapTime}ms，计算配速${lapPace}s -> ${lapPace.formatDuration()}")

                if (lapPace < settlementInfo.minPace) {
                    TrackLog.logInfo("calculateOneSection 更新最快配速：${settlementInfo.minPace} -> ${lapPace}s")
                    settlementInfo.minPace = lapPace
                }
                lastTime = point.locateTime
                carryTime = 0L // 刚刚开始已经算了，再累加上x米就行
                userTime -= lapTime // 最快1km配速, 则用户总耗时减去当前1km数据
                carry = 0.0
            }

            lastPoint = point
        }

        // Time from the last lap boundary, or from the section start, to the section's last point
        // carries over. The gap before the next section is not counted, because timing there
        // restarts from that section's first point.
        carryTime += section.last().locateTime - lastTime

        return Triple(carry, carryTime, userTime)
    }

    /**
     * 计算最快配速
     * 1. 先根据总距离和总耗时计算平均配速
     * 2. 遍历每一段落，累加距离 carry，超过1km计算配速并更新最快配速
     * 3. 遍历结束，根据剩余 carry 和用户剩余时间最后计算一次配速并更新最快配速
     */
    fun calculateBestPace(sectionPoints: SparseArray<ArrayList<RedMapPoint>>) {
        var userTime = settlementInfo.time
        settlementInfo.averageSpeed = TrackUtils.calculatePace(
            settlementInfo.distance,
            userTime
        ).toLong()

        TrackLog.logInfo("计算平均配速 总距离：${settlementInfo.distance}米，总耗时：${userTime}ms -->> 配速：${settlementInfo.averageSpeed} -> ${settlementInfo.averageSpeed.formatDuration()}")

        // 计算最快配速
        var carry = 0.0
        var carryTime = 0L // 跨段落的
        // Sections with fewer than two points are skipped; carry and carryTime pass through them
        // unchanged.
        for (i in 1..sectionIndex) {
            sectionPoints[i] ?: continue // 段落可能为空
            TrackLog.logInfo("计算最快配速 第${i}段${sectionPoints[i].size}个点 -->> ")
            val section = sectionPoints[i]?.takeIf { it.size >= 2 } ?: continue
            val result = calculateOneSection(section, carry, carryTime, userTime)
            carry = result.first
            carryTime = result.second
            userTime = result.third

            TrackLog.logInfo("计算最快配速 第${i}段${section.size}个点 计算完成 -->> 当前最快配速:${settlementInfo.minPace}, carry:<${carry},${carryTime}>, 用户剩余时间:${userTime}")
        }

        // 结果处理
        if (carry > 0.0) {
            // The leftover distance is priced against whatever userTime remains after the full
            // laps, not against carryTime.
            val lastPace = TrackUtils.calculatePace(carry, userTime).toLong()
            TrackLog.logInfo("所有段落计算完毕 -->> 剩余carry:<${carry},${carryTime}>，用户剩余时间:${userTime}，最后计算配速${lastPace}s -> ${lastPace.formatDuration()}")
            if (lastPace < settlementInfo.minPace) {
                TrackLog.logInfo("更新最快配速：${settlementInfo.minPace} -> ${lastPace}s")
                settlementInfo.minPace = lastPace
            }
        }
    }

    /**
     * True only in START or RESUME; PAUSE, STOP and INIT all count as not tracking.
     */
    val isTracking: Boolean
        get() = status == TrackGatherStatus.START || status == TrackGatherStatus.RESUME

    val isPaused: Boolean
        get() = status == TrackGatherStatus.PAUSE

    val pointCount: Int
        get() = points.size

    override fun toString(): String {
        return "trackId:$trackId, section:$sectionIndex, gps:$gpsAccuracy, $settlementInfo"
    }

    fun setDuration(duration: Long) {
        settlementInfo.calories = duration
    }

    fun setDistance(distance: Double) {
        settlementInfo.distance = distance
    }

    companion object
}
