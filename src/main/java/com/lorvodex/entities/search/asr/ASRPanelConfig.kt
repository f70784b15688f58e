package com.lorvodex.entities.search.asr

import com.google.gson.annotations.SerializedName

/**
 * 语音输入面板配置数据类
 */
data class ASRPanelConfig(
    @SerializedName("enable")
    val enable: Boolean = false,  // 是否启用面板，此处默认关闭
    @SerializedName("min_record_duration")
    val minRecordDuration: Long = 50,  // 最小录制时长 (ms)
    @SerializedName("max_record_duration")
    val maxRecordDuration: Long = 60 * 1000,  // 最大录制时长 (ms)，默认60秒
    @SerializedName("remaining_second_to_warn")
    val remainingSecondToWarn: Int = 10,  // 剩余多少秒时提醒 (s)，默认10秒
    @SerializedName("slice_duration")
    val sliceDuration: Int = 40,  // 切片时长，默认40
)
