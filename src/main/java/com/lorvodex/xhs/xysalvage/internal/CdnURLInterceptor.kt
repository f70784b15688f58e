/*
 * Clears cdnURL and sets sendKvToken from the token parsed out of the last upload file's name.
 * Once the chain has run past its last interceptor, it builds a Response instead of proceeding.
 * That Response's URL is the log-detail base URL followed by the token, so it ends in
 * "?fileId=<token>".
 */
package com.lorvodex.xhs.xysalvage.internal

import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xysalvage.AbsInterceptor
import com.lorvodex.xhs.xysalvage.Request
import com.lorvodex.xhs.xysalvage.Response
import com.lorvodex.xhs.xysalvage.XYSalvage

internal class CdnURLInterceptor : AbsInterceptor() {

    override fun uploadRequest(request: Request) {
        if (request.uploadFiles.isEmpty()) {
            throw IllegalArgumentException("${getInterceptorName()} uploadFiles is Empty")
        }
        request.cdnURL = ""
        // Only the last file decides the token, which is why an empty list is rejected above.
        request.sendKvToken = ZipLogInterceptor.parseToken(request.uploadFiles.last().name).token
    }

    override fun proceed(chain: Chain): Response =
        if (chain.isCancelled()) {
            Response.Builder().setUrl(buildFileUrl(chain.request())).setProcess(getInterceptorName()).build()
        } else {
            chain.proceed(chain.request())
        }

    override fun onError(e: Throwable, request: Request) {
        super.onError(e, request)
        reportFailure(e, request, "CDN URL 生成失败")
    }

    override fun getInterceptorName(): String = "CdnURLInterceptor"

    companion object {
        private const val ACK_URL_KEY = "?fileId="
    }

    private fun buildFileUrl(request: Request): String = "${getFileIdUrl()}${request.sendKvToken}"

    /**
     * A configured base URL is kept only if it is non-blank and already ends with "?fileId=", so
     * the token can be appended directly. Anything else, for example a value ending in
     * "/log-detail", falls back to the environment default.
     */
    private fun getFileIdUrl(): String {
        var baseUrl = XYSalvage.dependencies.crashFeedbackBaseUrl()
        XHSLog.infoAppLog(getInterceptorName(), "getFileIdUrl, config value, baseUrl:$baseUrl")
        baseUrl = if (baseUrl.isNullOrBlank()) {
            getDefaultBaseUrl()
        } else {
            if (!baseUrl.endsWith(ACK_URL_KEY)) {
                getDefaultBaseUrl()
            } else {
                baseUrl
            }
        }
        XHSLog.infoAppLog(getInterceptorName(), "getFileIdUrl, baseUrl:$baseUrl")
        return baseUrl
    }

    /**
     * onSit chooses the test-environment host; otherwise the production host is used.
     */
    private fun getDefaultBaseUrl(): String =
        if (XYSalvage.onSit) {
            "https://log-portal.sit.example/apm/log/log-detail$ACK_URL_KEY"
        } else {
            "https://log-portal.example/apm/log/log-detail$ACK_URL_KEY"
        }
}
