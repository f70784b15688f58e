/*
 * Stamps an APM record with a new event ID, builds its tracker event when the data is protobuf,
 * logs the start, and then tells Apm listeners about the record's client builder. The tag is set
 * first because the event ID and the start log both read it.
 */
package com.lorvodex.smarttracking.core

import com.lorvodex.smarttracking.Agent
import com.lorvodex.smarttracking.config.TrackerConfigKV
import com.lorvodex.smarttracking.util.UUIDUtils
import com.lorvodex.tracker.base.TLogger
import com.lorvodex.tracker.base.utils.modifyDebugParams
import red.data.platform.apm_tracker.ApmTrackerModel
import red.data.platform.tracker.TrackerModel

class ApmTrackHelper {
    companion object {
        fun track(apmBean: TrackBeanApm) {
            apmBean.tag = UUIDUtils.generateUuid()

            if (apmBean.dataType == TrackerDataType.PB) {
                val eventBuilder: TrackerModel.Event.Builder = TrackerModel.Event.newBuilder()
                    .setTime(System.currentTimeMillis() * 1000 + Agent.getConfiguration().getTimeOffset())
                    .setEventId(apmBean.tag)
                    .setName(apmBean.measurementName)

                eventBuilder.modifyDebugParams {
                    // An empty zone leaves the debug params' zone untouched.
                    if (apmBean.zone.isNotEmpty()) {
                        it.zone = apmBean.zone
                    }
                }

                apmBean.apmBuilder.setEvent(eventBuilder)
            }
            logStart(apmBean)

            Apm.notifyListeners(apmBean.clientBuilder, apmBean.measurementName)
        }

        // 打印开始的log
        private fun logStart(apmBean: TrackBeanApm) {
            // Logs only when APM logging is on; data types other than PB and BYTES_HYBRID log
            // nothing.
            if (TrackerConfigKV.isApmLogEnable()) {
                if (apmBean.dataType == TrackerDataType.PB) {
                    val pointName = apmBean.measurementName
                    val builder: ApmTrackerModel.ApmTracker.Builder = apmBean.apmBuilder
                    TLogger.info(
                        "APM埋点",
                        "开始 -> pointName: $pointName, eventId: ${builder.getEvent().getEventId()}"
                    )
                } else if (apmBean.dataType == TrackerDataType.BYTES_HYBRID) {
                    TLogger.info("APM埋点", "开始 -> 前端二进制数据")
                }
            }

        }
    }
}
