/*
 * Reports realtime speech recognition events to APM. Each RealtimeASREventDetails becomes a
 * builder keyed by the RealtimeASREventTrackKey names, and that builder is passed to
 * XavTrackApmUtils.
 */
package com.lorvodex.library.videoedit.asr

import com.lorvodex.android.apm_core.TrackerEventDetail
import com.lorvodex.library.videoedit.utils.XavTrackApmUtils

object RealtimeASREventTrackHelper {

    /**
     * Each details field maps to exactly one key. error_code is written as a long and the rest as
     * strings.
     */
    private fun createAPMEventBuilder(details: RealtimeASREventDetails): TrackerEventDetail.Builder {
        val builder = TrackerEventDetail.Builder.newBuilder()
            .eventName(RealtimeASREventTrackKey.EVENT_NAME)
            .sampleRate(1.0)
            .putString(RealtimeASREventTrackKey.SESSION_ID, details.session_id)
            .putString(RealtimeASREventTrackKey.SERVICE_ID, details.service_id)
            .putString(RealtimeASREventTrackKey.EVENT_KEY, details.event)
            .putLong(RealtimeASREventTrackKey.ERROR_CODE, details.error_code)
            .putString(RealtimeASREventTrackKey.ERROR_TYPE, details.error_type)
            .putString(RealtimeASREventTrackKey.EXTRA, details.extra)
        return builder
    }

    /**
     * A fresh builder is made for every call, so no state is shared between events.
     */
    fun trackEvent(details: RealtimeASREventDetails) {
        val builder = createAPMEventBuilder(details)
        XavTrackApmUtils.track(builder)
    }
}
