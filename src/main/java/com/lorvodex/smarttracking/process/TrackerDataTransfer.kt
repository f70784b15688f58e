/*
 * Converts raw bytes received from other processes into tracker beans. APM beans store the bytes
 * as they are, and hybrid beans also record a platform. UBT beans are either wrapped raw or parsed
 * from a TrackerModel.Tracker protobuf. Each builder returns null when its input is null, and
 * parseUbtBean logs and returns null when parsing fails, so callers must check for null.
 */
package com.lorvodex.smarttracking.process

import com.lorvodex.smarttracking.core.EventType
import com.lorvodex.smarttracking.core.TrackBeanApm
import com.lorvodex.smarttracking.core.TrackBeanUbt
import com.lorvodex.smarttracking.core.TrackerCenter
import com.lorvodex.smarttracking.core.TrackerDataType
import com.lorvodex.tracker.base.TLogger
import com.lorvodex.utils.annotation.TryCatchReviewed
import red.data.platform.tracker.TrackerModel

internal class TrackerDataTransfer {

    companion object {

        fun buildApmBean(binary: ByteArray?, eventId: String, baseTrackInfo: String): TrackBeanApm? {
            binary ?: return null
            val bean = TrackBeanApm()
            bean.binaryData = binary
            bean.dataType = TrackerDataType.BYTES
            bean.tag = eventId
            bean.extraInfo = baseTrackInfo
            return bean
        }

        fun buildHybridApmBean(data: ByteArray?, platform: String?): TrackBeanApm? {
            data ?: return null
            val bean = TrackBeanApm()

            bean.binaryData = data
            // A null platform is stored as "unknown", so hybridPlatform is never null for beans
            // built here.
            bean.hybridPlatform = platform ?: "unknown"
            bean.dataType = TrackerDataType.BYTES_HYBRID
            return bean
        }

        fun buildHybridUbtBean(bytes: ByteArray?, platform: String?): TrackBeanUbt? {
            bytes ?: return null
            return TrackBeanUbt().apply {
                eventType = EventType.EVENT_TYPE_HYBRID
                hybridPlatform = platform ?: "unknown"
                binaryData = bytes
                // Each UBT bean takes the next event sequence number from TrackerCenter when it is
                // built.
                sequenceNum = TrackerCenter.nextEventSeq()
            }
        }

        @TryCatchReviewed
        fun parseUbtBean(bytes: ByteArray, pid: Int, key: String, dvceTime: Long, appOsMode: Int): TrackBeanUbt? {
            return try {
                // parseFrom throws on malformed bytes; the catch below turns that into a logged
                // null.
                val tracker = TrackerModel.Tracker.parseFrom(bytes)
                TrackBeanUbt(tracker.toBuilder()).apply {
                    // forNumber returns null for an int with no matching enum value, so an
                    // unrecognised mode number falls back to APP_OS_MODE_SILENT.
                    this.appOsMode = TrackerModel.AppOSMode.forNumber(appOsMode) ?: TrackerModel.AppOSMode.APP_OS_MODE_SILENT
                    sequenceNum = TrackerCenter.nextEventSeq()
                    // The sender's pid is stored in activityCount, and key is stored in
                    // sourcePage.
                    activityCount = pid
                    sourcePage = key
                    sessionId = tracker.event.eventId
                }
            } catch (e: Exception) {
                TLogger.wtf("TrackerDataTransfer", "Failed to parse tracker from bytes, pid=$pid, key=$key", e)
                null
            }
        }
    }
}
