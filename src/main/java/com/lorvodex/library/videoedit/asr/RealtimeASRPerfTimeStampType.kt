package com.lorvodex.library.videoedit.asr

// 用于perf收集的时间戳类型，计算客户端实际触发的耗时
// 勿改动数据枚举值，否则影响perf数据
enum class RealtimeASRPerfTimeStampType(val type: Int) {
    /**
     * Values run 1 to 19 with no gaps. Give a new entry the next unused number.
     */
    TS_CLIENT_START_BEGIN(1), // 客户端start调用开始
    TS_CLIENT_START_END(2), //客户端start调用返回
    TS_CLIENT_STOP_BEGIN(3), //客户端stop调用开始
    TS_CLIENT_STOP_END(4), //客户端stop调用返回


    TS_RECORDER_START(5), // 录音机启动
    TS_RECORDER_GET_FIRST_AUDIO(6), // 录音机第一帧数据返回

    TS_DATASOURCE_START(7), // 数据源启动
    TS_DATASOURCE_GET_FIRST_AUDIO(8), // 数据源第一帧数据返回

    TS_CLIENT_SEND_FIRST_AUDIO(9), //客户端发送第一帧语音数据
    TS_CLIENT_SEND_LAST_TIME(10), //客户端发送最后一个语音数据的时间戳
    TS_CLIENT_SEND_CURRENT_TIME(11), //客户端发送当前语音数据的时间戳


    TS_CLIENT_PUSH_GET_FIRST_ASR_RESULT(12), //客户端收到第一条ASR结果返回
    TS_CLIENT_PUSH_LAST_TIME(13), //客户端收到最后一条ASR结果的时间戳
    TS_CLIENT_PUSH_CURRENT_TIME(14), //客户端收到当前ASR结果的时间戳
    TS_CLIENT_PUSH_GET_FINAL_ASR_RESULT(15), //客户端收到最后一帧asr结果
    TS_CLIENT_NOTIFY_ASR_RESULT_START(16), //客户端通知ASR结果: 开始
    TS_CLIENT_NOTIFY_ASR_RESULT_END(17), //客户端通知ASR结果: 结束
    /**
     * Start/end pairs bracket one step. For example, 18 at 100 ms and 19 at 130 ms gives 30 ms.
     */
    TS_SEND_MESSAGE_START(18), //发送消息开始
    TS_SEND_MESSAGE_END(19), //发送消息结束
}
