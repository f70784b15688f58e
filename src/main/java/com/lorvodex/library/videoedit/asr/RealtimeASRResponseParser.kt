/*
 * Turns server message strings into HandShakeResult and RecognizeResult objects with one shared
 * Gson instance. Each method asks PatchProxy first and uses the proxy's result when it reports
 * isSupported.
 */
package com.lorvodex.library.videoedit.asr

import com.google.gson.Gson
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class RealtimeASRResponseParser {

    private val gson = Gson()

    /**
     * 解析握手结果
     */
    fun parseHandShakeResponse(msg: String): HandShakeResult {
        val patchProxy: PatchProxyResult = PatchProxy.proxy1Para(msg, this, RealtimeASRResponseParser::class.java, 56397)
        return if (patchProxy.isSupported) {
            patchProxy.result as HandShakeResult
        } else gson.fromJson(msg, HandShakeResult::class.java)
    }

    /**
     * 解析识别结果
     */
    fun parseRecognizeResultResponse(msg: String): RecognizeResult {
        val patchProxy: PatchProxyResult = PatchProxy.proxy1Para(msg, this, RealtimeASRResponseParser::class.java, 56398)
        return if (patchProxy.isSupported) {
            patchProxy.result as RecognizeResult
        } else gson.fromJson(msg, RecognizeResult::class.java)
    }
}
