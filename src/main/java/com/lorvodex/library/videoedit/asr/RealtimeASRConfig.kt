/*
 * Holds mutable recognition settings for one caller. The defaults are 16 kHz PCM sent in 20 ms
 * slices, with VAD on.
 */
package com.lorvodex.library.videoedit.asr

class RealtimeASRConfig(
    val caller: String,
) {
    var sample_rate = 16000
    var format = "pcm"
    var filter_punc = 0

    /**
     * 发包间隔,单位毫秒
     */
    var slice_duration = 20
    var need_vad = 1
    var session_id = ""
    var serviceId = "asr"
    var notifyAudioVolume = false
    var notifyAudioFreqs = false
    var durationConfig: RealtimeASRSliceDurationConfig? = null

    // 最大录音时长，默认2分钟
    var maxRecordDurationMs = 120000L

}
