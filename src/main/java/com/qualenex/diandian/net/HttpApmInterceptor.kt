/*
 * Times each OkHttp call and reports its outcome to APMTrackerUtils, but skips hosts that begin
 * with apm-fe. The time covers only the span until chain.proceed returns. reportApm then decides
 * the result from the HTTP status, or for other 2xx answers from a look at the JSON body through
 * parseBodyResult. Any error in reporting, other than an IOException, is logged and does not
 * change the response.
 */
package com.qualenex.diandian.net

import com.qualenex.common.apmtracker.APMTrackerUtils
import com.lorvodex.xhs.log.XHSLog
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import org.json.JSONException
import org.json.JSONObject

/**
 * 上报 HTTP 请求结果指标
 * - 网络异常/非2xx：上报失败
 * - 204/205：上报成功
 * - 其它2xx：按返回JSON里的业务标记（success/result）上报
 * - 非JSON或无法读取的返回体：不上报
 *
 * 注意：
 * - 只读不超过 1MB 的 body，不影响业务解析
 * - 只处理 json 或 +json
 */
class HttpApmInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val req = chain.request()
        val url = req.url().toString()
        val traceId = req.header("x-xray-traceid")

        val shouldReport = shouldReportHost(req.url().host())
        val start = System.currentTimeMillis()

        val resp = try {
            chain.proceed(req)
        } catch (e: Exception) {
            // A failed call is reported with code 0 and the exception message; the exception is
            // then rethrown, so callers still see the failure.
            val cost = System.currentTimeMillis() - start
            if (shouldReport) {
                try {
                    APMTrackerUtils.reportHttpResult(url, 0, false, e.message ?: "network_error", cost, traceId)
                } catch (e: IOException) {
                    throw e
                } catch (e: Exception) {
                    XHSLog.errorAppLogThrowable("HttpApmInterceptor", e)
                }
            }
            throw e
        }
        val cost = System.currentTimeMillis() - start
        if (shouldReport) {
            try {
                reportApm(url, resp, cost, traceId)
            } catch (e: IOException) {
                // An IOException here comes from buffering the body, and the response is closed
                // because it will not be returned.
                resp.close()
                throw e
            } catch (e: Exception) {
                XHSLog.errorAppLogThrowable("HttpApmInterceptor", e)
            }
        }
        return resp
    }

    fun reportApm(url: String, resp: Response, cost: Long, traceId: String?) {
        val code = resp.code()

        // 1) 非2xx：直接异常上报
        if (!resp.isSuccessful) {
            APMTrackerUtils.reportHttpResult(url, code, false, "http_$code", cost, traceId)
            return
        }

        // 2) 204/205：通常无body，视为成功
        if (code == 204 || code == 205) {
            APMTrackerUtils.reportHttpResult(url, code, true, "", cost, traceId)
            return
        }

        // 3) 2xx：只解析JSON（不超过1MB）看业务成功标记
        parseBodyResult(resp.body()) { bizSuccess, bizMsg ->
            val msg = if (bizSuccess) "" else (bizMsg ?: "business_fail")
            APMTrackerUtils.reportHttpResult(url, code, bizSuccess, msg, cost, traceId)
        }
    }

    /**
     * The host is compared in lowercase, so a host beginning APM-FE is also excluded.
     */
    fun shouldReportHost(host: String): Boolean {
        val lowerHost = host.lowercase(Locale.US)
        // apm-fe 开头的 host 不纳入统计
        return !lowerHost.startsWith("apm-fe")
    }

    @Throws(IOException::class)
    fun parseBodyResult(body: ResponseBody?, cb: (Boolean, String?) -> Unit) {
        // null body：按空 body 失败上报
        if (body == null) {
            cb(false, "empty_body")
            return
        }
        try {
            // 仅 JSON（不做gzip/compress解码）
            if (isNonJsonBody(body)) {
                return
            }
            // A body with a declared length above 1,048,576 bytes is skipped, while exactly
            // 1,048,576 bytes is still read.
            val MAX_READ: Long = 1_048_576L
            val src = body.source()
            val knownLen = body.contentLength()
            if (knownLen > MAX_READ) {
                return
            }

            // With a known length the whole body must be buffered. With an unknown length, request
            // returns false only when the source ends before 1 MB, so the buffer then holds the
            // entire body; for example, 300 bytes gives toRead 300.
            val toRead = if (knownLen >= 0L) {
                // 已知长度，够就读，不够就放弃
                if (!src.request(knownLen)) {
                    return
                }
                knownLen
            } else {
                // 未知长度，达到 1MB 就放弃
                if (src.request(MAX_READ)) {
                    return
                }
                src.buffer.size
            }

            // Reading from a clone leaves the source buffer unread, so the response returned by
            // intercept still carries its full body.
            val snapshot: Buffer = src.buffer.clone()
            try {
                val str = snapshot.readString(toRead, StandardCharsets.UTF_8)
                val idx = str.indexOfFirst { !it.isWhitespace() }
                if (idx < 0) {
                    cb(false, "empty_body")
                    return
                }
                // A body that starts with anything other than an object, such as a JSON array,
                // produces no report.
                if (str[idx] != '{') return

                val jo = JSONObject(str)
                // A present success key decides the result. Otherwise a result below zero means
                // failure, so result -1 gives false. With neither key the call counts as a
                // success.
                val success = when {
                    jo.has("success") -> jo.optBoolean("success", true)
                    jo.has("result") -> jo.optInt("result", 0) >= 0
                    else -> true
                }
                // Both the literal text null and an empty msg reach the callback as null, and
                // reportApm then substitutes business_fail.
                val msg = jo.optString("msg", "").takeIf { it != "null" }
                cb(success, msg.takeIf { !it.isNullOrEmpty() })
            } finally {
                snapshot.close()
            }
        } catch (e: JSONException) {
            // JSON格式异常：记录并按解析失败上报
            XHSLog.errorAppLogThrowable("HttpApmInterceptor", e)
            cb(false, "json_parse_error")
        }
    }


    fun isNonJsonBody(body: ResponseBody): Boolean {
        val ct = body.contentType() ?: return false
        val sub = ct.subtype().lowercase(Locale.US)
        // Order matters here: stream+json is matched before the +json rule, so it is skipped even
        // though it ends in +json.
        return when {
            // SSE/流/NDJSON 直接跳过
            sub == "event-stream" || sub == "x-ndjson" || sub == "stream+json" -> true
            // 只允许 json 或 +json（例如 problem+json）
            sub == "json" || sub.endsWith("+json") -> false
            else -> true
        }
    }

}
