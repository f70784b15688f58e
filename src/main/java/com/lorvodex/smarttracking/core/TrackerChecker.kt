/*
 * Runs two consistency checks on each record under this object's lock and reports problems through
 * TLogger. In PROD, a point id must keep one API type, and a builder must not be sent twice.
 */
package com.lorvodex.smarttracking.core

import com.lorvodex.smarttracking.logging.TrackerError
import com.lorvodex.tracker.base.TLogger
import red.data.platform.tracker.TrackerModel
import java.util.HashMap
import java.util.WeakHashMap

object TrackerChecker {
    /**
     * Holds the first API type seen for each point id; entries are never removed.
     */
    private val apiTypeByPoint: MutableMap<Int, TrackerAPIType> = HashMap()
    /**
     * Weak keys let a builder's entry disappear once the builder is garbage-collected.
     */
    private val multiplexRecords: MutableMap<TrackerModel.Tracker.Builder, Boolean> = WeakHashMap()

    @Synchronized
    fun check(ubtBean: TrackBeanUbt) {
        check_api(ubtBean)

        check_multiplex(ubtBean)
    }

    private fun check_api(ubtBean: TrackBeanUbt) {
        if (ubtBean.uploadEnv != TrackerUploadEnv.PROD) {
            return
        }

        val tb = ubtBean.trackerBuilder ?: return

        val eventBuilder: TrackerModel.Event.Builder? = tb.eventBuilder

        // Point ids of 0 or below, or a missing event builder, skip the check. For example, point
        // 100 recorded as TRACK and later sent as AUTO_TRACK logs an error.
        if (eventBuilder?.pointId ?: 0 > 0) {
            val savedType = apiTypeByPoint[eventBuilder!!.pointId]
            val currentType = ubtBean.apiType
            if (savedType == null) {
                apiTypeByPoint[eventBuilder.pointId] = currentType!!
            } else if (currentType != savedType) {
                TLogger.errorWithMessage(
                    "AUTO-TRACK",
                    "checkAPI",
                    TrackerError("点位 ${eventBuilder.pointId} 自动埋点单写和手动埋点不允许同时使用，同时使用会导致数据重复，请修改")
                )
            }

        }
    }

    private fun check_multiplex(ubtBean: TrackBeanUbt) {
        // Records that will not be sent neither count as a use nor trigger the error.
        if (!ubtBean.needSend()) {
            return
        }

        val tb = ubtBean.trackerBuilder ?: return
        if (true == multiplexRecords[tb]) {
            val eventBuilder: TrackerModel.Event.Builder? = tb.eventBuilder
            TLogger.errorWithMessage(
                "AUTO-TRACK",
                "checkMultiplex",
                TrackerError("点位${eventBuilder?.pointId ?: -1}的TrackerBuilder对象不允许复用，对象复用会导致数据错误，请修改")
            )
        } else {
            multiplexRecords[tb] = true
        }
    }
}
