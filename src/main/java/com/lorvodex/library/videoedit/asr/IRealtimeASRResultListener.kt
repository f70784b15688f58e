package com.lorvodex.library.videoedit.asr

/**
 * Callbacks for a realtime recognition session. They report per-slice results, failures, the
 * server handshake, and start, stop and audio-info updates from the PCM data source.
 */
interface IRealtimeASRResultListener {
    /**
     * recognize request success
     * @param result RecognizeResult received slice result
     */
    fun onSuccess(result: RecognizeResult)

    /**
     * recognize request failure callback
     * @param errorCode Int errorCode
     * @param errorMsg String errorMsg
     */
    fun onFailure(errorCode: Int, errorMsg: String)

    /**
     * connect server handshake success callback
     * @param result HandShakeResult result detail
     */
    fun onHandShakeResponse(result: HandShakeResult)

    /**
     * pcm data source audio start callback
     */
    fun onDataSourceStart()

    /**
     * pcm data source audio stop callback
     */
    fun onDataSourceStop()


    /**
     * pcm data source audio update callback, new pcm data update info
     * @param audioInfo AudioInfo
     */
    fun onDataSourceUpdateAudioInfo(audioInfo: AudioInfo)
}
