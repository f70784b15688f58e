/*
 * Runs one HTTP probe and reports it as an HttpResult. It checks the parameter type, parses the
 * target URL, builds an OkHttp client and request from the HttpParam, and executes the call
 * synchronously. A SkynetXhsNetOkhttpTracker is attached to the request as a tag before the call,
 * and headers, status code and metrics are read back from it afterwards. Failures in setup or in
 * the call are returned as HttpResult error fields rather than thrown.
 */
package com.lorvodex.net.probe.task.concrete

import com.lorvodex.net.XYNetworkToolkit
import com.lorvodex.net.probe.entities.SubRequest
import com.lorvodex.net.probe.entities.data.HttpParam
import com.lorvodex.net.probe.entities.data.HttpResult
import com.lorvodex.net.probe.entities.data.Result
import com.lorvodex.net.probe.task.IProbeTask
import com.lorvodex.skynet.tracker.SkynetXhsNetOkhttpTracker
import com.lorvodex.skynet.utils.XhsNetExceptionUtil
import java.net.InetAddress
import java.net.Proxy
import java.util.concurrent.TimeUnit
import okhttp3.CacheControl
import okhttp3.ConnectionPool
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject

class HttpProbeTask(subRequest: SubRequest) : IProbeTask(subRequest) {

    override fun getName(): String {
        return "HttpProbeTask"
    }

    override fun runProbe(): Result {

        // The type check comes first so the cast below cannot throw; a mismatch returns an error
        // result instead.
        if (subRequest.param !is HttpParam) {
            return HttpResult(error_msg = "Not HttpParam")
        }
        val httpParam = subRequest.param as HttpParam

        // HttpUrl.parse returns null for anything that is not a well-formed http or https URL, so
        // such targets stop here before any client is built.
        var httpUrl = HttpUrl.parse(subRequest.target)
        if (httpUrl == null) {
            val msg = "Illegal url:${subRequest.target}"
            return HttpResult(error_msg = msg)
        }

        // Client setup can throw, for example when a dns_iplist entry cannot be turned into an
        // address; the exception message, or its toString when there is no message, becomes the
        // error.
        val httpClient = try {
            createClient(httpParam)
        } catch (e: Exception) {
            val msg = if (e.message != null) "${e.message}" else e.toString()
            return HttpResult(error_msg = msg, error_type = XhsNetExceptionUtil.getErrorCode(e))
        }
        val requestBody = createRequestBody(httpParam)
        // Type 1 is sent as POST, and createRequestBody returns null when the body is empty, so an
        // empty POST fails here without any network traffic.
        if (requestBody == null && subRequest.type == 1) {
            // POST
            return HttpResult(error_msg = "POST need request body")
        }

        val requestUrl = if (httpUrl.isHttps || !httpParam.force_https) httpUrl else httpUrl.newBuilder().scheme("https").build()
        val requestBuilder = Request.Builder()
                .url(requestUrl)
                .method(getRequestMethod(subRequest.type), requestBody)
                .tag(SkynetXhsNetOkhttpTracker::class.java, SkynetXhsNetOkhttpTracker())
        // Each entry is split on every colon and kept only when that gives exactly two parts, so
        // "Accept:text/html" is added while an entry with no colon or with a colon in its value is
        // skipped.
        httpParam.header_list.forEach {
            val header = it.split(":")
            if (header.size == 2) {
                requestBuilder.addHeader(
                        header[0],
                        header[1]
                )
            }
        }
        if (httpParam.ignore_http_cache) {
            requestBuilder.cacheControl(CacheControl.FORCE_NETWORK)
        }

        val request: Request = requestBuilder.build()

        try {
            // The response is closed right away because its body is never read; the result comes
            // only from the tracker tag.
            val response = httpClient.newCall(request).execute()
            response.close()
            val skynetXhsNetOkhttpTracker = response.request().tag(SkynetXhsNetOkhttpTracker::class.java)
            val requestHeaders = skynetXhsNetOkhttpTracker?.requestHeaders
            val responseHeaders = skynetXhsNetOkhttpTracker?.responseHeaders
            val statusCode = skynetXhsNetOkhttpTracker?.statusCode
            // The error message is empty when there is no tracker, when its message is null, or
            // when its message is "unknown".
            val errorMsg = if ("unknown" == skynetXhsNetOkhttpTracker?.errorMessage || skynetXhsNetOkhttpTracker == null || skynetXhsNetOkhttpTracker.errorMessage == null) "" else skynetXhsNetOkhttpTracker.errorMessage
            val probeInfo = skynetXhsNetOkhttpTracker.toString()
            return HttpResult(request_header = requestHeaders, response_header = responseHeaders, status_code = statusCode, error_msg = errorMsg, metrics = probeInfo)
        } catch (e: Exception) {
            // On failure the tracker is read from the request built above and a JSON object string
            // is assembled by hand; JSONObject.quote escapes the message and metrics, while the
            // error code and exception class name are inserted as they are.
            val skynetXhsNetOkhttpTracker = request.tag(SkynetXhsNetOkhttpTracker::class.java)
            val errorInfo = StringBuilder()
                    .append("{")
                    .append("\"errorCode\":\"" + XhsNetExceptionUtil.getErrorCode(e) + "\",")
                    .append("\"errorMessage\":" + JSONObject.quote(if (e.message != null) "${e.message}" else "unknown") + ",")
                    .append("\"errorType\":\"${e.javaClass.simpleName}\",")
                    .append("\"httpMetrics\": ${JSONObject.quote(if (skynetXhsNetOkhttpTracker != null) skynetXhsNetOkhttpTracker.toString() else "")}")
                    .append("}")

            val msg = if (e.message != null) "${e.message}" else e.toString()
            return HttpResult(error_msg = msg, metrics = errorInfo.toString(), error_type = XhsNetExceptionUtil.getErrorCode(e))
        }
    }

    fun createClient(httpParam: HttpParam): OkHttpClient {
        val httpClient = XYNetworkToolkit.getHttpClient(httpParam.business_type)
        // The per-business client is used as the base when one exists, so its settings carry over
        // before the overrides below; otherwise a default builder is used.
        val builder: OkHttpClient.Builder = httpClient?.newBuilder() ?: OkHttpClient.Builder()
        builder.eventListener(XhsHttpProbeListener())
        // Each timeout is applied in milliseconds and only when it is positive; zero or a negative
        // value keeps the base client's setting.
        if (httpParam.connect_timeout > 0) {
            builder.connectTimeout(httpParam.connect_timeout, TimeUnit.MILLISECONDS)
        }
        if (httpParam.read_timeout > 0) {
            builder.readTimeout(httpParam.read_timeout, TimeUnit.MILLISECONDS)
        }
        if (httpParam.write_timeout > 0) {
            builder.writeTimeout(httpParam.write_timeout, TimeUnit.MILLISECONDS)
        }
        if (httpParam.bypass_http_proxy) {
            builder.proxy(Proxy.NO_PROXY)
        }
        if (httpParam.disable_http2) {
            builder.protocols(listOf(Protocol.HTTP_1_1))
        }
        // With custom_connect_id 1, a new ConnectionPool keeps this probe from reusing connections
        // held in the base client's pool.
        if (httpParam.custom_connect_id == 1) {
            builder.connectionPool(ConnectionPool())
        }
        /**
         * 如果指定ip则直连, 否则按httpParam中的DNS参数解析
         */
        if (httpParam.dns_iplist.isNotEmpty()) {
            // A bad entry throws UnknownHostException here; runProbe reports it as an error.
            val addrList = ArrayList<InetAddress>()
            httpParam.dns_iplist.forEach {
                addrList.add(InetAddress.getByName(it))
            }
            // The lambda ignores the host name, so the same fixed list is returned for every
            // lookup the client makes, redirect targets included.
            builder.dns { hostName -> addrList }
        } else {
            builder.dns { hostName -> getInetAddress(getName(), hostName, httpParam.resolve_type, httpParam.dns_timeout, httpParam.custom_dns_query_type) }
        }

        return builder.build()
    }

    fun createRequestBody(httpParam: HttpParam): RequestBody? {
        // A body is built only for type 1 with a non-empty body; MediaType.parse gives null for an
        // unparseable media_type.
        return if (subRequest.type == 1) {
            // POST
            if (httpParam.body.isNotEmpty()) {
                RequestBody.create(MediaType.parse(httpParam.media_type), httpParam.body)
            } else {
                null
            }
        } else {
            null
        }
    }

    companion object {
        private fun getRequestMethod(type: Int): String {
            return if (type == 1) {
                "POST"
            } else {
                "GET"
            }
        }
    }
}
