/*
 * Short-circuits requests to a host and encoded path that the server recently answered with 588.
 * proceedAndRecordLimit sends the request and stores the time of the first 588 for each host and
 * path. intercept answers later calls to that path with a local 586 and a fixed failure body until
 * 10 seconds pass, then drops the record and lets the request through. Records live in a
 * host-keyed map of concurrent sets shared by all calls.
 */
package com.lorvodex.skynet.interceptors

import com.lorvodex.skynet.client.XYOkHttpInterceptor
import java.util.Collections
import java.util.LinkedHashSet
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

class ServerLimitInterceptor : XYOkHttpInterceptor {
    private val failureBody = "{\"code\": 0, \"success\": false, \"data\": {} }"
    private val upstreamLimitCode = 588
    private val limitResponseCode = 586
    private val limitWindowMillis = 10_000L
    private val limitsByHost = ConcurrentHashMap<String, MutableSet<ServerLimitBean>>()

    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        val host = request.url().host()
        val path = request.url().encodedPath()
        val limitSet = limitsByHost[host]

        if (limitSet != null) {
            // The set is backed by a ConcurrentHashMap, so removing inside this loop does not
            // throw; the loop stops at the first record for the path.
            for (bean in limitSet) {
                if (bean.path == path) {
                    // still inside the limit window: answer locally instead of hitting the server
                    val elapsed = System.currentTimeMillis() - bean.limitStartTime
                    // E.g. with a 588 at t=0, a call at 4000 ms gets 586, and a call at 10000 ms
                    // removes the record and proceeds.
                    if (elapsed < limitWindowMillis) {
                        return buildLimitResponse(request, limitResponseCode)
                    }
                    limitSet.remove(bean)
                    break
                }
            }
        }

        return proceedAndRecordLimit(chain, request)
    }

    fun proceedAndRecordLimit(chain: Interceptor.Chain, request: Request): Response {
        val response = chain.proceed(request)
        if (response.code() == upstreamLimitCode) {
            val host = request.url().host()
            val path = request.url().encodedPath()
            if (!limitsByHost.containsKey(host)) {
                limitsByHost.putIfAbsent(host, Collections.newSetFromMap(ConcurrentHashMap<ServerLimitBean, Boolean>()))
            }
            val limitSet = limitsByHost[host]
            if (limitSet != null) synchronized(limitSet) {
                // Records compare by path and time, so the set alone would not prevent duplicates;
                // checking under the lock keeps only the first 588's time.
                val hasRecord = limitSet.any { it.path == path }
                if (!hasRecord) {
                    limitSet.add(ServerLimitBean(path, System.currentTimeMillis()))
                }
            }
        }
        return response
    }

    fun buildLimitResponse(request: Request, code: Int): Response {
        return Response.Builder()
            .request(request)
            .protocol(Protocol.HTTP_2)
            .code(code)
            .message("OK")
            .body(ResponseBody.create(MediaType.parse("application/json"), failureBody))
            .build()
    }
}
