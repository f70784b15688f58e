/*
 * Sends a map_snapshot_performance APM event that holds each map entry as a string field.
 */
package com.lorvodex.redmap.snapshotmap

import com.lorvodex.android.apm_core.TrackerApm
import com.lorvodex.android.apm_core.TrackerEventDetail

/** 按照数据名称以及数据值记录地图性能数据 */
fun trackMapPerformance(dataMap: Map<String, String>) {
    TrackerEventDetail.Builder.newBuilder().eventName("map_snapshot_performance").sampleRate(1.0).let { builder ->
        dataMap.entries.forEach { iterator ->
            val key = iterator.key
            val value = iterator.value
            builder.putString(key, value)
        }
        // The event is sent only after every entry is on the builder, and an empty map still sends
        // an event with no custom fields.
        TrackerApm.getInstance().trackNativeEvent(builder)
    }
}
