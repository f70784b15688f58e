/*
 * Stores a file's CDN URL under its file id with one asynchronous JSON POST. postFileKeyValue
 * builds the URL and the fields, and asyncPostRequest sends them through the inherited
 * buildRequest and okHttpClient. The caller learns the outcome only through the callback, either
 * as a parsed FileKeyValueResult or as an exception.
 */
package com.lorvodex.xhs.xysalvage.internal.net.kv

import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xysalvage.internal.net.AbstractCommonSender
import com.lorvodex.xhs.xysalvage.internal.net.AsyncSenderCallback
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException

class FileKeyValueSender(onSit: Boolean, okhttpClient: OkHttpClient, referer: String)
    : AbstractCommonSender(onSit, okhttpClient, referer), FileKeyValueService {

    init {
        tag = "FileKeyValueSender"
        baseUrl = "https://vesta.example"
        baseSitUrl = "https://vesta.sit.example"
    }

    override fun postFileKeyValue(appId: String, sdkVersion: String, fileId: String,
             cdnUrl: String, callback: AsyncSenderCallback<FileKeyValueResult>) {
        // Shadows the inherited baseUrl; fileId abc gives serverUrl + /storage/api/v1/kv/abc, and
        // fileId is also repeated in the body.
        val baseUrl = serverUrl + "/storage/api/v1/kv/${fileId}"
        val fieldMap = mutableMapOf<String, String>()
        fieldMap["appId"] = appId
        fieldMap["platform"] = "Android"
        fieldMap["value"] = cdnUrl
        fieldMap["sdkVersion"] = sdkVersion
        fieldMap["fileId"] = fileId
        asyncPostRequest(baseUrl, fieldMap, callback)
    }

    /**
     * The override sends the fields as one JSON object in insertion order, e.g.
     * {"appId":"a","platform":"Android",...}, typed application/json.
     */
    override fun buildFormBody(formFieldMap: Map<String, String>): RequestBody {
        val bodyStr = gson.toJson(formFieldMap)
        val content = bodyStr
        return RequestBody.create(MediaType.parse("application/json"), content)
    }

    fun asyncPostRequest(baseUrl: String, formFieldMap: Map<String, String>,
                         callback: AsyncSenderCallback<FileKeyValueResult>) {
        val request = buildRequest(baseUrl, formFieldMap, "POST")
         // enqueue returns at once; OkHttp later runs one of the methods below on its worker
         // thread.
         okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                XHSLog.errorAppLogWithThrowable(tag, "asyncPostRequest failed, baseUrl:" + baseUrl, e)
                callback.onFailure(e)
            }

            override fun onResponse(call: Call, response: Response) {
                XHSLog.infoAppLog(tag, "onResponse, code:" + response.code() + ", response:" + response)
                val responseBody = response.body()?.string()
                // Gson errors and exceptions thrown by callback.onResponse both land in the catch,
                // so a callback that throws also gets onFailure; the HTTP status is never checked.
                try {
                    val json = responseBody ?: ""
                    val result = gson.fromJson(json, FileKeyValueResult::class.java)
                    callback.onResponse(result)
                } catch (e: Exception) {
                    XHSLog.errorAppLogWithThrowable(tag, "asyncPostRequest, parse result failed", e)
                    callback.onFailure(e)
                }
            }
        })
    }

}
