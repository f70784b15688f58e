package com.lorvodex.library.videoedit.asr

/**
 * Receives asynchronous request responses as raw string messages.
 */
interface IRealtimeASRMessageListener {
    /**
     * 请求的异步响应通过这里传回
     * @param msg String 响应消息
     */
    fun handleMessage(msg: String)
}
