/*
 * Names the APM event and its field keys, plus the values placed in the event and error_type
 * fields.
 */
package com.lorvodex.library.videoedit.asr

object RealtimeASREventTrackKey {
    const val EVENT_NAME = "realtime_asr_event"
    const val SESSION_ID = "session_id"
    const val SERVICE_ID = "service_id"
    const val EVENT_KEY = "event"
    const val ERROR_CODE = "error_code"
    const val ERROR_TYPE = "error_type"
    const val EXTRA = "extra"

    /**
     * Lifecycle values for the event field.
     */
    const val START = "start"
    const val INIT = "init"
    const val RELEASE = "release"
    const val STOP = "stop"
    const val GET_FINAL_RESULT = "get_final_result"

    /**
     * 长链消息接口错误事件
     */
    const val LONGLINK_SEND_FAILED = "longlink_send_failed"
    /**
     * Failure values for the event field; the TYPE_ constants below fill error_type.
     */
    const val RECORDER_START_FAILED = "recorder_start_failed"

    const val TYPE_RECORDER = "recorder"
    const val TYPE_LONGLINK_PUSH = "longlink"

}
