/*
 * Mutable carrier for one APM record: its client builder, measurement name, sampling options,
 * optional binary payload and the protobuf tracker builder that ApmTrackHelper fills.
 */
package com.lorvodex.smarttracking.core

import red.data.platform.apm_tracker.ApmTrackerClientModel
import red.data.platform.apm_tracker.ApmTrackerModel

class TrackBeanApm(
    apmClientBuilder: ApmTrackerClientModel.ApmClientTracker.Builder? = null,
    measurementName: String = "",
    eventModel: EventModel = EventModel.TRACKER_CACHE,
    sampleWithUserId: Boolean = false, // 是否根据用户进行采样
    eventUnionId: String? = null, // 自定义事件ID
    userIdSampleRate: Double? = null, // 采样率
    hybridPlatform: String? = null,
    binaryData: ByteArray? = null,//前端二进制PB数据
    dataType: TrackerDataType = TrackerDataType.PB//数据格式类型
) {
    /** 指标事件 */
    var clientBuilder: ApmTrackerClientModel.ApmClientTracker.Builder? = apmClientBuilder

    /** APM的指标 */
    var measurementName: String = measurementName

    var eventModel: EventModel = eventModel
    var sampleWithUserId: Boolean = sampleWithUserId
    var eventUnionId: String? = eventUnionId
    var userIdSampleRate: Double? = userIdSampleRate
    var hybridPlatform: String? = hybridPlatform

    var binaryData: ByteArray? = binaryData
    var dataType: TrackerDataType = dataType

    var extraInfo: String? = null
    /**
     * Created per instance; ApmTrackHelper.track sets its event only when dataType is PB.
     */
    val apmBuilder: ApmTrackerModel.ApmTracker.Builder = ApmTrackerModel.ApmTracker.newBuilder()
    /**
     * Empty until ApmTrackHelper.track overwrites it with a new UUID, which also becomes the event
     * ID.
     */
    var tag: String = ""
    var enabled: Boolean = true
    /**
     * Copied into the event's debug params only when not empty.
     */
    var zone: String = ""
    var pageId: String = ""
    var sessionId: String = ""
}
