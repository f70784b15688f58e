/*
 * Models one monitored time range: its start and end timestamps, plus the check points recorded
 * inside it.
 */
package com.lorvodex.xynetcore.growth.detail.model

import com.lorvodex.xynetcore.growth.detail.constant.ActiveType
import java.util.concurrent.CopyOnWriteArrayList

class SlaTimeRange {
    var endTimeStamp = 0L
    var startTimeStamp = 0L
    /**
     * Copy-on-write, so a reader iterates a snapshot while points are still being added.
     */
    val checkPoints: CopyOnWriteArrayList<SlaCheckPoint> = CopyOnWriteArrayList()
    class SlaCheckPoint(@ActiveType val type: Int, val timeStamp: Long, val msg: String)
}
