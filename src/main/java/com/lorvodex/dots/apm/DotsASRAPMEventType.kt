/*
 * Enumerates ASR timing checkpoints from page load through recording, upload, server round trip,
 * parsing and on-screen text, each paired with a lowercase snake_case string value.
 */
package com.lorvodex.dots.apm

enum class DotsASRAPMEventType(val value: String) {
    TYPE_ASR_LOAD_UI("load_ui"),  // 页面加载
    TYPE_ASR_CLIENT_LAUNCH("client_launch"),
    TYPE_ASR_FIRST_PCM("first_pcm"),  // 开始录音
    TYPE_ASR_SLICE_DURATION("slice_duration"),  // 上传音频包耗时
    TYPE_ASR_RTT("rtt"),  // 与asr服务器来回耗时，就是一次语音识别耗时
    TYPE_ASR_RESULT_PARSE_SUCCESS("result_parse_success"),  // 最终回包解析成功
    TYPE_ASR_TEXT_ON_SCREEN("text_on_screen"),  // 输入框展示文本
    TYPE_ASR_RECOGNIZATION_FOR_SEARCH("recognization_for_search"),
    TYPE_ASR_FIRST_WORD("first_word"),  // 流式分片，每次收到文本就记录，第一个字耗时
    TYPE_ASR_LAST_PCM("last_pcm"),
    TYPE_ASR_LAST_WORD("last_word")
}
