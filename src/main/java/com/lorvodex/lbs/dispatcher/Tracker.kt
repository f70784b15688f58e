/*
 * Reports location request counters and errors as APM events. The enableCountReport or
 * enableErrorReport check runs on the caller's thread, and the send is submitted as a short IO
 * task.
 */
package com.lorvodex.lbs.dispatcher

import com.lorvodex.android.apm_core.TrackerApm
import com.lorvodex.android.apm_core.TrackerEventDetail
import com.lorvodex.lbs.entities.LBSError
import com.lorvodex.utils.async.LightExecutor

internal object Tracker {

    fun reportRequestOnceCount() {
        if (!Dispatcher.config.enableCountReport) {
            return
        }

        LightExecutor.submitNamedFunctionShortIo("infra_lbs_request_once_count") {
            // Covers i from 1 through 7; each nonzero count is removed before its event is sent,
            // so the same stored count is not sent again on a later run.
            for (i in 1 until 8) {
                val date = Counter.formatDateBefore(i)

                val count = Store.getCountForDate(date)

                if (count > 0) {
                    Store.removeCountForDate(date)

                    TrackerApm.instance.trackNativeEvent(
                        TrackerEventDetail.Builder.newBuilder()
                            .eventName("infra_lbs_request_once_count")
                            .sampleRate(1.0)
                            .putInt("tag", Dispatcher.config.tag)
                            .putString("day", date)
                            .putInt("count", count)
                    )
                }
            }
        }
    }

    fun reportRequestOnceError(error: LBSError) {
        if (!Dispatcher.config.enableErrorReport) {
            return
        }

        // A null reason is sent as an empty string, and errCode is passed through unchanged.
        LightExecutor.submitNamedFunctionShortIo("infra_lbs_error_info") {
            TrackerApm.instance.trackNativeEvent(
                TrackerEventDetail.Builder.newBuilder()
                    .eventName("infra_lbs_error_info")
                    .sampleRate(1.0)
                    .putInt("tag", Dispatcher.config.tag)
                    .putInt("errCode", error.errorCode)
                    .putString("reason", error.reason ?: "")
            )
        }
    }
}
