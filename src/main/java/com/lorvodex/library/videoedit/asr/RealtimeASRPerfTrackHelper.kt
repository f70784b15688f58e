/*
 * Records performance data for one realtime ASR session and turns it into an APM event. Callers
 * mark named wall-clock timestamps, update atomic counters and mark repeated events into per-key
 * interval accumulators as the session runs. createAPMEventBuilder then reads all of that state.
 * It derives durations from pairs of timestamps and copies every figure into a TrackerEventDetail
 * builder. The maps and atomics may be written from several threads, and each read takes whatever
 * has been recorded so far.
 */
package com.lorvodex.library.videoedit.asr

import android.os.SystemClock
import com.lorvodex.android.apm_core.TrackerEventDetail
import com.lorvodex.library.videoedit.define.REAudioSourcePerfSnapshot
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

class RealtimeASRPerfTrackHelper(
    var sessionId: String,
    val serviceId: String,
    val sliceDurationMs: Long
) {
    /**
     * Holds one value per type: marking the same type again replaces the earlier timestamp.
     */
    private val timestampMap = ConcurrentHashMap<RealtimeASRPerfTimeStampType, Long>()

    /**
     * These counters are incremented by callers and only read here, when the event is built.
     */
    val sendMessageCount: AtomicLong = AtomicLong()
    val sendMessageGetRespSuccCount: AtomicLong = AtomicLong()
    val sendMessageGetRespFailedCount: AtomicLong = AtomicLong()
    val messageTaskQueueFullCount: AtomicLong = AtomicLong()

    /**
     * The sum and count together give the average request-to-response cost. For example, a sum of
     * 900 over a count of 3 gives 300.0.
     */
    val sendMessageToGetRespCostSum: AtomicLong = AtomicLong()
    val sendMessageToGetRespCostCount: AtomicLong = AtomicLong()

    /**
     * A plain var rather than an atomic, and written once per stop by the caller.
     */
    var remainSampleLengthAtStop = 0

    fun getTimeStamp(type: RealtimeASRPerfTimeStampType): Long? {
        return timestampMap[type]
    }

    /**
     * Defaults to System.currentTimeMillis, which is a different clock from the
     * SystemClock.elapsedRealtime used by markInterval. Values from the two methods must not be
     * subtracted from each other.
     */
    fun markTimeStamp(type: RealtimeASRPerfTimeStampType, timestamp: Long = System.currentTimeMillis()) {
        timestampMap[type] = timestamp
    }

    /**
     * Returns 0.0 when no sample has been counted, which avoids a division by zero.
     */
    fun getAvgSendMessageToGetRespCost(): Double {
        val count = sendMessageToGetRespCostCount.get()
        return if (count == 0L) {
            0.0
        } else {
            sendMessageToGetRespCostSum.get().toDouble() / count
        }
    }

    /**
     * Returns -1 when either timestamp was never marked. For example, a start of 1000 and an end
     * of 1250 give 250.
     */
    fun getCostTimeBetweenTypes(startType: RealtimeASRPerfTimeStampType, endType: RealtimeASRPerfTimeStampType): Long {
        val start = getTimeStamp(startType)
        val end = getTimeStamp(endType)
        return if (start != null && end != null) end - start else -1L
    }

    data class IntervalStat(
        val count: Long,
        val lastIntervalMs: Long,
        val avgIntervalMs: Double,
        val maxIntervalMs: Long = -1L,
        val minIntervalMs: Long = -1L,
    )

    /**
     * lastTsMs 标记上一次被记录的时间戳
     * sumMs 作为耗时总和 count代表记录次数
     */
    class IntervalAccumulator {
        /**
         * -1 means nothing has been marked yet. Because mark tests prev > 0, a mark at time 0 also
         * counts as having no previous mark.
         */
        var lastTsMs: Long = -1L
        var sumMs: Long = 0
        var count: Long = 0
        var lastIntervalMs: Long = -1L
        var maxIntervalMs: Long = -1L
        var minIntervalMs: Long = -1L

        @Synchronized
        fun mark(nowMs: Long): Long {
            val interval: Long
            val prev = lastTsMs
            lastTsMs = nowMs

            if (prev > 0L) {
                interval = nowMs - prev
                lastIntervalMs = interval
                sumMs += interval
                count += 1

                // Min and max use -1 to mean unset, so the first real interval always replaces
                // them.
                if (maxIntervalMs < 0 || interval > maxIntervalMs) maxIntervalMs = interval
                if (minIntervalMs < 0 || interval < minIntervalMs) minIntervalMs = interval
            } else {
                interval = -1L
            }
            return interval
        }

        @Synchronized
        fun reset() {
            lastTsMs = -1L
            sumMs = 0
            count = 0
            lastIntervalMs = -1L
            maxIntervalMs = -1L
            minIntervalMs = -1L
        }

        @Synchronized
        fun snapshot(): IntervalStat {
            val avg = if (count == 0L) 0.0 else (sumMs.toDouble() / count.toDouble())
            return IntervalStat(
                count = count,
                lastIntervalMs = lastIntervalMs,
                avgIntervalMs = avg,
                maxIntervalMs = maxIntervalMs,
                minIntervalMs = minIntervalMs
            )
        }
    }

    private val intervalMap = ConcurrentHashMap<RealtimeASRPerfIntervalType, IntervalAccumulator>()

    fun markInterval(key: RealtimeASRPerfIntervalType, nowMs: Long = SystemClock.elapsedRealtime()): Long {
        // putIfAbsent makes concurrent first callers share one accumulator. A thread that loses
        // the race discards its own new instance.
        val acc = intervalMap[key] ?: IntervalAccumulator().let { intervalMap.putIfAbsent(key, it) ?: it }
        return acc.mark(nowMs)
    }

    /**
     * Returns null when the key has never been marked.
     */
    fun getIntervalStat(key: RealtimeASRPerfIntervalType): IntervalStat? {
        return intervalMap[key]?.snapshot()
    }

    fun metricE2EStart(): Long {
        return getCostTimeBetweenTypes(
            RealtimeASRPerfTimeStampType.TS_CLIENT_START_BEGIN,
            RealtimeASRPerfTimeStampType.TS_CLIENT_START_END,
        )
    }

    fun metricE2ETTFA(): Long {
        return getCostTimeBetweenTypes(
            RealtimeASRPerfTimeStampType.TS_CLIENT_START_BEGIN,
            RealtimeASRPerfTimeStampType.TS_CLIENT_SEND_FIRST_AUDIO,
        )
    }

    fun metricE2ETTFR(): Long {
        return getCostTimeBetweenTypes(
            RealtimeASRPerfTimeStampType.TS_CLIENT_START_BEGIN,
            RealtimeASRPerfTimeStampType.TS_CLIENT_PUSH_GET_FIRST_ASR_RESULT,
        )
    }

    fun metricE2EFinal(): Long {
        return getCostTimeBetweenTypes(
            RealtimeASRPerfTimeStampType.TS_CLIENT_START_BEGIN,
            RealtimeASRPerfTimeStampType.TS_CLIENT_PUSH_GET_FINAL_ASR_RESULT,
        )
    }

    fun metricRecorderFirstAudio(): Long {
        return getCostTimeBetweenTypes(
            RealtimeASRPerfTimeStampType.TS_RECORDER_START,
            RealtimeASRPerfTimeStampType.TS_RECORDER_GET_FIRST_AUDIO,
        )
    }

    fun metricDatasourceFirstAudio(): Long {
        return getCostTimeBetweenTypes(
            RealtimeASRPerfTimeStampType.TS_DATASOURCE_START,
            RealtimeASRPerfTimeStampType.TS_DATASOURCE_GET_FIRST_AUDIO,
        )
    }

    fun metricCallbackNotifySucc(): Long {
        return getCostTimeBetweenTypes(
            RealtimeASRPerfTimeStampType.TS_CLIENT_NOTIFY_ASR_RESULT_START,
            RealtimeASRPerfTimeStampType.TS_CLIENT_NOTIFY_ASR_RESULT_END
        )
    }

    fun metricE2EStop(): Long {
        return getCostTimeBetweenTypes(
            RealtimeASRPerfTimeStampType.TS_CLIENT_STOP_BEGIN,
            RealtimeASRPerfTimeStampType.TS_CLIENT_STOP_END,
        )
    }

    /**
     * Unlike e2e_final, this measures from the stop request to the final result, not from the
     * start.
     */
    fun metricE2ETTFF(): Long {
        return getCostTimeBetweenTypes(
            RealtimeASRPerfTimeStampType.TS_CLIENT_STOP_BEGIN,
            RealtimeASRPerfTimeStampType.TS_CLIENT_PUSH_GET_FINAL_ASR_RESULT,
        )
    }

    /**
     * The audio-source fields are added only when a snapshot is given. All other fields come from
     * the single-argument overload.
     */
    fun createAPMEventBuilder(eventName: String, audioSourcePerf: REAudioSourcePerfSnapshot?): TrackerEventDetail.Builder {
        val builder = createAPMEventBuilder(eventName)
        if (audioSourcePerf != null) {
            builder.putLong("native_recorder_start_cost_ms", audioSourcePerf.nativeRecorderStartCostMs)
            builder.putLong("native_recorder_start_to_get_first_audio_cost_ms", audioSourcePerf.nativeRecorderStartToGetFirstAudioCostMs)
            builder.putInt("recorder_preset", audioSourcePerf.nativeRecorderPreset)
            builder.putInt("native_recorder_start_count", audioSourcePerf.nativeRecorderGlobalStartCount)
        }
        return builder
    }

    /**
     * Any timestamp pair that was never marked shows up as -1. The send-message interval fields
     * fall back to 0 only when no accumulator exists. An accumulator that has seen fewer than two
     * marks still reports -1 for min and max, with an average of 0.0.
     */
    fun createAPMEventBuilder(eventName: String): TrackerEventDetail.Builder {
        val sendMsgStats = getIntervalStat(RealtimeASRPerfIntervalType.INTERVAL_SEND_MESSAGE)
        val builder = TrackerEventDetail.Builder.newBuilder()
            .eventName(eventName)
            .sampleRate(1.0)
            .putString("session_id", sessionId)
            .putString("service_id", serviceId)
            .putLong("slice_duration_ms", sliceDurationMs)
            .putLong("e2e_start_ms", metricE2EStart())
            .putLong("e2e_ttfa_ms", metricE2ETTFA())
            .putLong("e2e_ttfr_ms", metricE2ETTFR())
            .putLong("e2e_final_ms", metricE2EFinal())
            .putLong("e2e_ttff_ms", metricE2ETTFF())
            .putLong("recorder_first_audio_ms", metricRecorderFirstAudio())
            .putLong("datasource_first_audio_ms", metricDatasourceFirstAudio())
            .putLong("callback_notify_succ_ms", metricCallbackNotifySucc())
            .putLong("e2e_stop_ms", metricE2EStop())
            .putLong("send_message_count", sendMessageCount.get())
            .putDouble("send_message_interval_avg_ms", sendMsgStats?.avgIntervalMs ?: 0.0)
            .putLong("send_message_interval_min_ms", (sendMsgStats?.minIntervalMs ?: 0L))
            .putLong("send_message_interval_max_ms", (sendMsgStats?.maxIntervalMs ?: 0L))
            .putLong("send_message_get_resp_succ_count", sendMessageGetRespSuccCount.get())
            .putLong("send_message_get_resp_failed_count",sendMessageGetRespFailedCount.get())
            .putLong("message_task_queue_full_count", messageTaskQueueFullCount.get())
            .putDouble("send_message_to_get_resp_cost_avg_ms", getAvgSendMessageToGetRespCost())
            .putInt("remain_sample_length_at_stop", remainSampleLengthAtStop)

        // The builder is returned unbuilt, so callers can add more fields before sending it.
        return builder
    }
}
