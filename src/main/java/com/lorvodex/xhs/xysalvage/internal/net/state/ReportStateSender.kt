/*
 * Sends the log task reports (command acknowledgement, log upload, upload failure and collection
 * completion) as POSTs to the report host. Each public method packs its arguments into a string
 * map under a fixed path and hands it to postRequest. postRequest picks the mode from the
 * callback: null means a blocking call that returns a ReportResult, and non-null means an enqueued
 * call that returns null and answers through the callback. Request bodies come from the inherited
 * buildRequest.
 */
package com.lorvodex.xhs.xysalvage.internal.net.state

import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xysalvage.internal.net.AbstractCommonSender
import com.lorvodex.xhs.xysalvage.internal.net.AsyncSenderCallback
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response
import java.io.IOException

class ReportStateSender(onSit: Boolean, okhttpClient: OkHttpClient, referer: String)
    : AbstractCommonSender(onSit, okhttpClient, referer), ReportStateService {

    /**
     * Sets the inherited tag and hosts; every path below is appended to the inherited serverUrl.
     */
    init {
        tag = "ReportStateAsyncSender"
        baseUrl = "https://qa.example"
        baseSitUrl = "https://qa.sit.example"
    }

    override fun sendAckCommand(appId: String, sdkVersion: String, token: String, msg: String,
                                deviceId: String, callback: AsyncSenderCallback<ReportResult>?): ReportResult? {
        // Each method builds its URL under this local name, which shadows the inherited baseUrl
        // field. The callback is passed straight through, so the caller chooses sync or async.
        val baseUrl = serverUrl + "/api/infra/v2/log/ackCommand"
        val fieldMap = mutableMapOf<String, String>()
        fieldMap["appId"] = appId
        fieldMap["sdkVersion"] = sdkVersion
        fieldMap["token"] = token
        fieldMap["msg"] = msg
        fieldMap["deviceId"] = deviceId
        return postRequest(baseUrl, fieldMap, callback)
    }

    override fun uploadLog(appId: String, sdkVersion: String, cdnUrl: String, token: String, appVersion: Int,
                           sid: String, userId: String, source: String, platform: String, deviceId: String,
                           logStartTime: String, logCount: Int, callback: AsyncSenderCallback<ReportResult>?): ReportResult? {
        val baseUrl = serverUrl + "/api/infra/log/upload"
        val fieldMap = mutableMapOf<String, String>()
        fieldMap["appId"] = appId
        fieldMap["sdkVersion"] = sdkVersion
        fieldMap["cdnUrl"] = cdnUrl
        fieldMap["token"] = token
        // The map holds only strings, so numbers go out as decimal text, e.g. appVersion 7 becomes
        // "7".
        fieldMap["appVersion"] = "$appVersion"
        // The sid argument is sent under the key apmSid.
        fieldMap["apmSid"] = sid
        fieldMap["userId"] = userId
        fieldMap["source"] = source
        fieldMap["platform"] = platform
        fieldMap["deviceId"] = deviceId
        fieldMap["logStartTime"] = logStartTime
        fieldMap["logCount"] = "$logCount"
        return postRequest(baseUrl, fieldMap, callback)
    }

    override fun reportFailedLog(appId: String, sdkVersion: String, token: String, msg: String,
                                 cdnURL: String, deviceId: String, callback: AsyncSenderCallback<ReportResult>?): ReportResult? {
        val baseUrl = serverUrl + "/api/infra/v2/log/failed"
        val fieldMap = mutableMapOf<String, String>()
        fieldMap["appId"] = appId
        fieldMap["sdkVersion"] = sdkVersion
        fieldMap["token"] = token
        fieldMap["msg"] = msg
        fieldMap["cdnURL"] = cdnURL
        fieldMap["deviceId"] = deviceId
        return postRequest(baseUrl, fieldMap, callback)
    }

    override fun reportAckCompleted(appId: String, sdkVersion: String, token: String, cdnUrl: String,
                                    deviceId: String, logStartTime: String, logCount: Int,
                                    callback: AsyncSenderCallback<ReportResult>?): ReportResult? {
        val baseUrl = serverUrl + "/api/infra/log/ackCompleted"
        val fieldMap = mutableMapOf<String, String>()
        fieldMap["appId"] = appId
        fieldMap["sdkVersion"] = sdkVersion
        fieldMap["token"] = token
        fieldMap["cndUrl"] = cdnUrl
        fieldMap["deviceId"] = deviceId
        fieldMap["logStartTime"] = logStartTime
        fieldMap["logCount"] = "$logCount"
        return postRequest(baseUrl, fieldMap, callback)
    }

    /**
     * Returns without waiting. The parsed result or the exception reaches callback later on an
     * OkHttp worker thread.
     */
    fun asyncPostRequest(baseUrl: String, formFieldMap: Map<String, String>,
                         callback: AsyncSenderCallback<ReportResult>) {
        val request = buildRequest(baseUrl, formFieldMap, "POST")
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                XHSLog.errorAppLogWithThrowable(tag, "asyncPostRequest failed, baseUrl:" + baseUrl, e)
                callback.onFailure(e)
            }

            override fun onResponse(call: Call, response: Response) {
                val responseBody = response.body()?.string()
                // Gson errors and exceptions from callback.onResponse both fall into this catch,
                // so a throwing callback also receives onFailure. The HTTP status is not checked.
                try {
                    val json = responseBody ?: ""
                    val result = gson.fromJson(json, ReportResult::class.java)
                    callback.onResponse(result)
                } catch (e: Exception) {
                    XHSLog.errorAppLogWithThrowable(tag, "asyncPostRequest, parse result failed", e)
                    callback.onFailure(e)
                }
            }
        })
    }

    fun syncPostRequest(baseUrl: String, formFieldMap: Map<String, String>): ReportResult {
        // This is the failure default: if any step below throws, this value with result -1 is
        // returned instead of propagating the error.
        var result = ReportResult(-1, 0, "")
        val request = buildRequest(baseUrl, formFieldMap, "POST")
        try {
            // execute() blocks the calling thread until the reply arrives, so the null-callback
            // path belongs off the Android main thread.
            val body = okHttpClient.newCall(request).execute().body()
            val value = body?.string() ?: ""
            // A missing or empty body becomes an IOException, so it takes the same logged path as
            // network and parse errors.
            if (value.isEmpty()) {
                throw IOException("result is null or Empty!!")
            }
            result = gson.fromJson(value, ReportResult::class.java)
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable(tag, "syncPostRequest failed, baseUrl:" + baseUrl, e)
        }
        return result
    }

    fun postRequest(baseUrl: String, formFieldMap: Map<String, String>,
                    callback: AsyncSenderCallback<ReportResult>?): ReportResult? {
        // Example: uploadLog with callback null blocks and returns the parsed ReportResult. With a
        // callback it enqueues and returns null at once, so callers get no value in that case.
        return if (callback == null) syncPostRequest(baseUrl, formFieldMap) else {
            asyncPostRequest(baseUrl, formFieldMap, callback)
            null
        }
    }

}
