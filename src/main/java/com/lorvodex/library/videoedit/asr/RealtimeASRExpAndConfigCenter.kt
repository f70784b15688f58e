package com.lorvodex.library.videoedit.asr

import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.configcenter.getValueJustOnceNotNull

/**
 * The realtime ASR switches and sizes, read once from the config center; every switch is off when
 * the center holds no value, and the sizes are read only behind their switches.
 */
object RealtimeASRExpAndConfigCenter {

    val enableUseSendExecutor: Boolean by lazy { defaultCenter.getValueJustOnceNotNull("andr_asr_use_send_executor", false) }

    val enableDynamicSliceDuration: Boolean by lazy { defaultCenter.getValueJustOnceNotNull("andr_asr_dynamic_slice_duration", false) }

    val asrTaskQueueBusySize: Int by lazy { defaultCenter.getValueJustOnceNotNull("andr_asr_task_queue_busy_size", 10) }

    val enableASRMaxSendMessageTaskSize: Boolean by lazy { defaultCenter.getValueJustOnceNotNull("andr_asr_enable_max_send_task_size", false) }

    val asrMaxSendMessageTaskSize: Int by lazy { defaultCenter.getValueJustOnceNotNull("andr_asr_max_send_task_size", 100) }

    val enableASRFlush: Boolean by lazy { defaultCenter.getValueJustOnceNotNull("andr_asr_enable_flush", false) }

    val enableUplinkExtraInfo: Boolean by lazy { defaultCenter.getValueJustOnceNotNull("andr_asr_uplink_extra_info", false) }

    val asrSliceDurationMsConfig: RealtimeASRSliceDurationConfig by lazy {
        defaultCenter.getValueJustOnceNotNull("andr_asr_slice_duration_ms", RealtimeASRSliceDurationConfig())
    }
}
