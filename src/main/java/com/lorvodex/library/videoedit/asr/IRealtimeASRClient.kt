package com.lorvodex.library.videoedit.asr

/**
 * One realtime speech-recognition session: start returns an ASRErrorCode value, stop ends the
 * audio and waits for the last results, cancel drops them, release frees the client.
 */
interface IRealtimeASRClient {
    fun start(): Int
    fun stop()
    fun cancel()
    fun release()
}
