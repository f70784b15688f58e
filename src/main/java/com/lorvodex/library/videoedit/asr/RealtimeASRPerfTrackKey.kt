/*
 * Defines the event name and the string keys of a performance record for one realtime recognition
 * session. The keys cover service and session ids, recorder and data-source first-audio timings,
 * native recorder start counts and costs, slice duration, send-queue-full counts, send-interval
 * and response-wait statistics, audio bytes still pending at stop, and end-to-end start,
 * first-result, stop and final timings. Keys ending in _ms name timing values; the others name
 * counts, a preset state or a byte length.
 */
package com.lorvodex.library.videoedit.asr

/**
 * Every member is a const val, so Kotlin copies each string into the code that uses it at compile
 * time, and changing a value means recompiling those users. The string values are the keys; the
 * Kotlin constant names are not.
 */
object RealtimeASRPerfTrackKey {
    /**
     * This is the only constant without a service, session, slice or metric role; it holds the
     * event name.
     */
    const val EVENT_NAME = "realtime_asr_session_perf"

    //业务服务ID
    const val SERVICE_ID = "service_id"

    //会话ID
    const val SESSION_ID = "session_id"

    //录音机所处状态
    const val METRIC_RECORDER_PRESET = "recorder_preset"
    //录音机第一帧数据送达
    const val METRIC_RECORDER_FIRST_AUDIO = "recorder_first_audio_ms"
    //调用native层录音机启动次数
    const val METRIC_RECORDER_NATIVE_RECORDER_START_COUNT = "native_recorder_start_count"


    //native层录音机启动耗时
    const val METRIC_NATIVE_RECORDER_START_COST = "native_recorder_start_cost_ms"
    //native层启动录音机到获取到第一个音频帧数据耗时
    const val METRIC_NATIVE_RECORDER_START_TO_GET_FIRST_AUDIO_COST = "native_recorder_start_to_get_first_audio_cost_ms"

    //上传单个分片时长
    const val SLICE_DURATION_MS = "slice_duration_ms"

    //发包队列满次数
    const val METRIC_MESSAGE_TASK_QUEUE_FULL_COUNT = "message_task_queue_full_count"
    //每次发包间隔平均时长
    const val METRIC_SEND_MESSAGE_INTERVAL_AVG = "send_message_interval_avg_ms"
    //每次发包间隔最大时长
    const val METRIC_SEND_MESSAGE_INTERVAL_MAX = "send_message_interval_max_ms"
    //每次发包间隔最小时长
    const val METRIC_SEND_MESSAGE_INTERVAL_MIN = "send_message_interval_min_ms"
    //发送消息数量
    const val METRIC_SEND_MESSAGE_COUNT = "send_message_count"
    //平均等待收包时长
    const val METRIC_SEND_MESSAGE_TO_GET_RESP_COST_AVG = "send_message_to_get_resp_cost_avg_ms"
    //等待收包成功次数
    const val METRIC_SEND_MESSAGE_GET_RESP_SUCC_COUNT = "send_message_get_resp_succ_count"
    //等待收包失败次数
    const val METRIC_SEND_MESSAGE_GET_RESP_FAILED_COUNT = "send_message_get_resp_failed_count"

    //数据源第一帧数据送达
    const val METRIC_DATASOURCE_FIRST_AUDIO = "datasource_first_audio_ms"
    //停止录制时待发送的语音字节数
    const val METRIC_REMAIN_SAMPLE_LENGTH_AT_STOP = "remain_sample_length_at_stop"



    //端到端-启动录音成功耗时
    const val METRIC_E2E_START = "e2e_start_ms"
    //端到端-首次含有实际语言的文本返回耗时
    const val METRIC_E2E_TTFA = "e2e_ttfa_ms"
    //端到端-首次识别结果返回
    const val METRIC_E2E_TTFR = "e2e_ttfr_ms"
    //端到端-首帧包文本返回
    const val METRIC_E2E_TTFF = "e2e_ttff_ms"
    //端到端-停止录音成功耗时
    const val METRIC_E2E_STOP = "e2e_stop_ms"
    //端到端-终帧包等待结果完成
    const val METRIC_E2E_FINAL = "e2e_final_ms"
    //结果回调通知业务成功
    const val METRIC_CALLBACK_NOTIFY_SUCC = "callback_notify_succ_ms"


}
