/*
 * Builds request payloads for a streaming recognition session. The handshake body is the session
 * config turned into JSON by Gson, and each upload body wraps one audio slice with its index,
 * final flag and session id. Each public method asks PatchProxy first, and when the result reports
 * isSupported it returns that result without running its own body.
 */
package com.lorvodex.library.videoedit.asr

import com.google.gson.Gson
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import org.json.JSONException
import org.json.JSONObject

class RealtimeASRRequestBuilder {

    /**
     * One Gson instance serves every handshake this builder makes.
     */
    private val gson = Gson()

    /**
     * 构造握手请求体
     */
    @Throws(JSONException::class)
    fun buildHandShakeRequestBody(config: RealtimeASRConfig): JSONObject {
        val patchProxy: PatchProxyResult = PatchProxy.proxy1Para(config, this, RealtimeASRRequestBuilder::class.java, 56375)
        // When the proxy does not take the call, the Gson string is parsed back into a JSONObject.
        // Its keys follow the config's Gson field names, and by Gson's default, null fields are
        // left out.
        return if (patchProxy.isSupported) {
            patchProxy.result as JSONObject
        } else JSONObject(buildHandShakeRequestBodyString(config))

    }
    /**
     * Returns the raw handshake JSON text; buildHandShakeRequestBody depends on it for its
     * content.
     */
    fun buildHandShakeRequestBodyString(config: RealtimeASRConfig): String {
        val patchProxy: PatchProxyResult = PatchProxy.proxy1Para(config, this, RealtimeASRRequestBuilder::class.java, 56381)
        return if (patchProxy.isSupported) {
            patchProxy.result as String
        } else gson.toJson(config)

    }

    /**
     * 构造上传音频请求体
     */
    fun buildUploadAudioDataRequestBody(
        sliceId: Int,
        pcmData: String,
        isFinal: Int,
        sessionId: String
    ): JSONObject {
        val patchProxy: PatchProxyResult = PatchProxy.proxy4Para(sliceId, pcmData, isFinal, sessionId, this, RealtimeASRRequestBuilder::class.java, 56384)
        if (patchProxy.isSupported) {
            return patchProxy.result as JSONObject
        }
        // The keys are slice_id, pcm, final and session_id. isFinal goes in as a number, not a
        // boolean, and pcmData is stored as given, so any text encoding of the audio must be done
        // before this call.
        val json = JSONObject().apply {
            put("slice_id", sliceId)
            put("pcm", pcmData)
            put("final", isFinal)
            put("session_id", sessionId)
        }
        return json
    }

}
