package com.lorvodex.library.videoedit.asr

// 语音识别结果体
data class RecognizeResult(
    val session_id: String,
    val message_id: Int,
    val transcript: Transcript,
    val final: Int
)
