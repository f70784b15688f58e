/*
 * Carries one tracking event: the tracker builder and binary payload, the routing enums, session
 * and page context, and flags such as sendFlag, cached, valid and uploadEnabled. Constructor
 * parameters seed the matching properties; every other property starts at zero, empty, false, null
 * or APP_OS_MODE_SILENT and is set after construction.
 */
package com.lorvodex.smarttracking.core

import com.lorvodex.smarttracking.ubt.PageBean
import com.lorvodex.smarttracking.ubt.PvBean
import red.data.platform.tracker.TrackerModel

class TrackBeanUbt(
    trackerBuilder: TrackerModel.Tracker.Builder? = null,
    eventModel: EventModel = EventModel.TRACKER_CACHE,
    eventType: EventType = EventType.EVENT_TYPE_TRACKER,
    apiType: TrackerAPIType = TrackerAPIType.TRACK,
    uploadEnv: TrackerUploadEnv = TrackerUploadEnv.PROD,
    hybridPlatform : String? = null,
    binaryData : ByteArray? = null
) {
    var sequenceNum: Int = 0

    var trackerBuilder: TrackerModel.Tracker.Builder? = trackerBuilder

    var eventModel: EventModel = eventModel

    var eventType: EventType = eventType

    var appOsMode: TrackerModel.AppOSMode = TrackerModel.AppOSMode.APP_OS_MODE_SILENT

    var activityCount: Int = 0

    var statusCode: Int = 0

    var sourcePage: String = ""

    var apiType: TrackerAPIType = apiType

    var uploadEnv: TrackerUploadEnv = uploadEnv

    /** 是否需要放入上报队列直接进行上报
     * 0 - 不需要
     * 1 - 需要
     */
    var sendFlag: Int = 0

    var cached = false

    var uploadEnabled: Boolean = true

    var sessionId: String = ""

    var pageId: String = ""

    var referrer: String? = null

    var hybridPlatform: String? = hybridPlatform

    var priority: Int = 0

    var pageInfo : PageBean? = null

    var deviceId : String = ""

    var pvInfo : PvBean? = null

    var refPageId : String = ""

    var valid: Boolean = true

    var binaryData: ByteArray? = binaryData

    /** sendFlag 不为 0 时需要上报 */
    fun needSend(): Boolean = sendFlag != 0

    /**
     * Builds a new bean from a cloned builder and a copyOf of binaryData, so the copy does not
     * share the payload array. sendFlag, cached, priority, pageInfo, pvInfo, deviceId and
     * refPageId are not carried over and keep their defaults.
     */
    fun copy(): TrackBeanUbt {
        return TrackBeanUbt(trackerBuilder?.clone(), eventModel, eventType, apiType, uploadEnv, hybridPlatform,binaryData?.copyOf()).also {
            it.sequenceNum = sequenceNum
            it.appOsMode = appOsMode
            it.activityCount = activityCount
            it.statusCode = statusCode
            it.sourcePage = sourcePage
            it.uploadEnabled = uploadEnabled
            it.sessionId = sessionId
            it.referrer = referrer
            it.valid = valid
            it.pageId = pageId
        }
    }
}
