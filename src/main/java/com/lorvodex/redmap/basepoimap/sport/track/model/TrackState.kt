/*
 * Holds one tracking session: its status, the recorded points and the settlement figures derived
 * from them. Callers drive it through updateStatus, which adds moving time to settlement, opens a
 * new section on each RESUME, and on STOP computes average and fastest pace before passing the new
 * status to every registered observer. Points go into a flat list and into a per-section
 * SparseArray keyed from 1. The pace pass walks those sections in order and carries partial splits
 * across section boundaries.
 */
package com.lorvodex.redmap.basepoimap.sport.track.model

import android.util.SparseArray
import com.lorvodex.redmap.basepoimap.sport.SportType
import com.lorvodex.redmap.basepoimap.sport.track.TrackLog
import com.lorvodex.redmap.basepoimap.sport.track.TrackUtils
import com.lorvodex.redmap.basepoimap.sport.track.client.TrackGatherStatusObserver
import com.lorvodex.redmap.basepoimap.sport.track.formatDuration
import com.lorvodex.xymap.core.model.XYLocation

/**
 * Represents the state of a tracking session.
 */
class TrackState {
    var trackId: String = ""
    /**
     * Sections start at 1 and grow only through RESUME. reset puts the value back to 1, and the
     * pace pass iterates 1..section.
     */
    var section = 1
        private set
    var status: TrackGatherStatus = TrackGatherStatus.INIT
        private set
    /**
     * Wall-clock start of the current moving stretch. START and RESUME set it, and PAUSE and STOP
     * read it.
     */
    private var startTime: Long = 0
    /**
     * Receives only points from addFilteredPoint. saveStartPoint writes to pointsBySection alone,
     * so a section list can hold one point more than this list does.
     */
    val points = ArrayList<RedMapPoint>()
    val pointsBySection = SparseArray<ArrayList<RedMapPoint>>()
    private val observers = mutableListOf<TrackGatherStatusObserver>()
    var gpsAccuracy = XYLocation.LocationAccuracy.UNKNOWN.value

    var sportType: SportType = SportType.RUNNING

    //结算数据
    val settlement = SettlementInfo()

    fun updateStatus(newStatus: TrackGatherStatus) {
        // Read before status is overwritten because STOP must know whether a moving stretch was
        // still open. Stopping from PAUSE must not add the paused interval again.
        val wasGathering = isGathering()
        status = newStatus

        when (newStatus) {
            TrackGatherStatus.INIT -> {
                TrackLog.logDebug("初始化 reset()")
                // reset leaves status alone, so it stays INIT after the wipe. Observers and
                // sportType also survive it.
                reset()
            }

            TrackGatherStatus.START -> {
                startTime = System.currentTimeMillis()
            }

            TrackGatherStatus.PAUSE -> {
                // Moving time is banked into settlement.time on PAUSE, and on STOP when the session
                // was still gathering.
                val time = System.currentTimeMillis() - startTime
                settlement.time += time
                TrackLog.logDebug("暂停，当前用户耗时：${settlement.time}ms")
            }

            TrackGatherStatus.RESUME -> {
                // Later points go to a fresh section list, so the distance between the last point
                // before the pause and the first point after it is never summed.
                section++;
                startTime = System.currentTimeMillis()
                TrackLog.logDebug("继续，当前用户耗时：${settlement.time}ms")
            }

            TrackGatherStatus.STOP -> {
                if (wasGathering) {
                    settlement.time += System.currentTimeMillis() - startTime
                }
                // Runs after time is final. Average pace reads settlement.distance, so setDistance
                // must already have been called.
                calculateSettlement(pointsBySection)
            }
        }

        // Observers are notified last, so on STOP they see the finished settlement.
        notifyObservers()
    }

    fun isGathering(): Boolean =
        status == TrackGatherStatus.START || status == TrackGatherStatus.RESUME


    fun isPaused(): Boolean = status == TrackGatherStatus.PAUSE

    fun setDistance(distance: Double) {
        settlement.distance = distance
    }

    fun setCalories(calories: Long) {
        settlement.calories = calories
    }

    /**
     * Computes averagePace from the total moving time. It then scans sections in order for the
     * quickest split, passing carried distance, carried time and unspent moving time from each
     * calculateOneSection call into the next.
     */
    private fun calculateSettlement(pointsBySection: SparseArray<ArrayList<RedMapPoint>>) = settlement.apply {
        // Inside apply, time and distance refer to settlement's fields, while section below is
        // TrackState's.
        val totalUserSpendTime = time;

        averagePace = TrackUtils.calculatePace(distance, totalUserSpendTime).toLong()
        //计算平均配速
        TrackLog.logDebug(
            "计算平均配速 总距离：${distance}米，总耗时：${totalUserSpendTime}ms " +
                    "-->> 配速：${averagePace} -> ${formatDuration(averagePace)}"
        )

        //计算最快配速
        var userRemainingTime = totalUserSpendTime
        var carryForwardDistance = 0.0
        var carryForwardTime = 0L

        // 遍历每一段
        (1..section).forEach {
            // Sections without an entry are skipped. The takeIf below also skips a single-point
            // section, because one point yields no distance.
            if (pointsBySection[it] == null) {
                return@forEach
            }

            TrackLog.logDebug("计算最快配速 第${it}段${pointsBySection[it]!!.size}个点 -->> ")

            // 只记录第一个点，从第二个点开始计算
            pointsBySection[it].takeIf { item ->
                item.size > 1
            }?.let { points ->
                val result = calculateOneSection(
                    points,
                    carryForwardDistance,
                    carryForwardTime,
                    userRemainingTime
                )

                carryForwardDistance = result.first
                carryForwardTime = result.second
                userRemainingTime = result.third

                TrackLog.logDebug(
                    "计算最快配速 第${it}段${points.size}个点 计算完成 -->> " +
                            "当前最快配速:${settlement.fastestPace}, carry:<${carryForwardDistance},${carryForwardTime}>, 用户剩余时间:${userRemainingTime}"
                )
            }
        }

        // 如果最后一段不足 1km，需要用剩余时间计算配速
        if (carryForwardDistance > 0) {
            // The leftover under the threshold is paced against moving time not used by full
            // splits. For example, 1800000 ms in total with two splits of 300000 ms leaves 1200000
            // ms for the tail.
            val lastPace = TrackUtils.calculatePace(carryForwardDistance, userRemainingTime).toLong()
            TrackLog.logDebug(
                "所有段落计算完毕 -->> " +
                        "剩余carry:<${carryForwardDistance},${carryForwardTime}>，" +
                        "用户剩余时间:${userRemainingTime}，" +
                        "最后计算配速${lastPace}s -> ${formatDuration(lastPace)}"
            )

            // The tail's pace competes with the full splits for fastestPace.
            if (lastPace < settlement.fastestPace) {
                TrackLog.logDebug("更新最快配速：${settlement.fastestPace} -> ${lastPace}s")
                settlement.fastestPace = lastPace
            }
        }
    }

    /**
     * 计算单段落的最快配速
     * @return Triple<剩余距离, carry时间(未满1km部分的耗时), 用户剩余耗时>
     */
    private fun calculateOneSection(
        pointsInSection: ArrayList<RedMapPoint>,
        carryDis: Double,
        carryTime: Long,
        userTime: Long
    ): Triple<Double, Long, Long> {
        // Sums point-to-point distances from the section's first point. Once the total exceeds
        // 1000, it times the split from the split start plus any carried time, offers that pace as
        // fastest, and starts the next split at the current point. It returns the unfinished
        // distance, that split's elapsed time and the remaining moving time.
        var remainingTime = userTime
        var carryDistance = carryDis
        var carryForwardTime = carryTime

        TrackLog.logDebug(
            "calculateOneSection 开始计算新段落 -->> carry:<$carryDistance,$carryForwardTime>, userTime:$remainingTime"
        )

        // first() throws on an empty list. calculateSettlement only passes lists with two or more
        // points.
        val pointsCount = pointsInSection.size
        // 段落配速计算
        var startTime = pointsInSection.first().locateTime
        var preP = pointsInSection.first()

        // 从第二个点开始遍历，与前一个点计算距离
        for (pIndex in 1 until pointsCount) {
            val curP = pointsInSection[pIndex]

            // 计算当前距离
            carryDistance += TrackUtils.distance(preP, curP)

            // 检查是否超过 1km
            if (carryDistance > 1000.0) {
                // For example, if 600 is carried in over 200000 ms and this section reaches 1050
                // at 150000 ms after its first point, the duration is 350000 ms.
                val duration = curP.locateTime - startTime + carryForwardTime
                val curPace = TrackUtils.calculatePace(carryDistance, duration).toLong()

                TrackLog.logDebug(
                    "calculateOneSection 当前距离${carryDistance}超过1km，耗时:${duration}ms，计算配速${curPace}s -> ${formatDuration(curPace)}"
                )

                if (curPace < settlement.fastestPace) {
                    TrackLog.logDebug("calculateOneSection 更新最快配速：${settlement.fastestPace} -> ${curPace}s")
                    settlement.fastestPace = curPace
                }

                // 重置状态，从当前点开始计算下一段
                carryDistance = 0.0
                // The overshoot past 1000 is dropped rather than carried into the next split.
                startTime = curP.locateTime
                // The full split duration, including carried time, is deducted, so the tail pace
                // gets only the time the splits did not use.
                remainingTime -= duration
                carryForwardTime = 0L
            }

            preP = curP;
        }

        // 返回当前段落结束时的状态，用于下一个段落继续计算
        return Triple(carryDistance, pointsInSection.last().locateTime - startTime + carryForwardTime, remainingTime)
    }

    fun addObserver(observer: TrackGatherStatusObserver) {
        observers.add(observer)
    }

    fun clearObservers() {
        observers.clear()
    }

    private fun notifyObservers() {
        // Calls run synchronously in registration order, and an observer added twice is called
        // twice.
        observers.forEach { it.onStatusChange(status) }
    }

    /**
     * Leaves status, observers and sportType untouched.
     */
    fun reset() {
        points.clear()
        pointsBySection.clear()
        trackId = ""
        section = 1
        gpsAccuracy = XYLocation.LocationAccuracy.UNKNOWN.value
        settlement.reset()
        startTime = 0;
    }

    fun getPointCount(): Int = points.size

    /**
     * Returns a view backed by points, not a copy. startIndex must lie in 0..getPointCount(), and
     * adding points afterwards makes later use of the view throw ConcurrentModificationException.
     */
    fun getPointsSince(startIndex: Int): List<RedMapPoint> =
        points.subList(startIndex, points.size)

    fun getSectionWithPoints(): Pair<Int, ArrayList<RedMapPoint>> =
        Pair(section, pointsBySection.get(section) ?: ArrayList())

    fun addFilteredPoint(filterPoint: RedMapPoint) {
        // The section list is created on its first point.
        val values = pointsBySection.get(section) ?: ArrayList()
        values.add(filterPoint)
        pointsBySection.put(section, values)

        points.add(filterPoint)
    }

    fun saveStartPoint(lat: Double, lng: Double) {
        // A start point is stored only while the current section is still empty. Once any point
        // exists, the call returns early.
        val values = pointsBySection.get(section) ?: ArrayList()
        //如果已有起始点,则不需要添加用户的点
        if (values.isNotEmpty()) {
            TrackLog.logDebug("TrackState saveStartPoint() 已经添加过起始点")
            return
        }

        val point = RedMapPoint().apply {
            latitude = lat;
            longitude = lng;
            // This wall-clock time becomes the start time of the section's first split in
            // calculateOneSection.
            locateTime = System.currentTimeMillis()
        }

        // The list is empty here, so inserting at index 0 is the same as appending.
        values.add(0, point)
        pointsBySection.put(section, values)
        TrackLog.logDebug(
            "TrackState saveStartPoint() 添加用户起始点 -->>  " +
                    "lat: $lat lng: $lng"
        )
    }


    override fun toString(): String {
        return "trackId:$trackId, section:$section, gps:$gpsAccuracy, $settlement"
    }

    companion object
}
