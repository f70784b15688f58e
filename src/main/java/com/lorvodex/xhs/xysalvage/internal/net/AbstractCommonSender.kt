/*
 * Base for HTTP senders that turn a field map into an OkHttp request with a form-encoded body and
 * an optional referer header. Subclasses must set tag, baseUrl and baseSitUrl before serverUrl is
 * read. serverUrl then picks the SIT or production base according to onSit.
 */
package com.lorvodex.xhs.xysalvage.internal.net

import com.google.gson.Gson
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

abstract class AbstractCommonSender(
    var onSit: Boolean,
    var okHttpClient: OkHttpClient,
    var referer: String
) {
    companion object

    /**
     * The Gson instance is created on first use and reused after that.
     */
    val gson: Gson by lazy {
        Gson()
    }

    /**
     * These must be assigned before serverUrl is read, or it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tag: String
    lateinit var baseUrl: String
    lateinit var baseSitUrl: String

    // The SIT base URL when onSit is set, otherwise the production one
    val serverUrl: String
        get() = if (onSit) baseSitUrl else baseUrl

    fun createUrl(
        baseUrl: String,
        queryMap: MutableMap<String, String> = mutableMapOf()
    ): String {
        // HttpUrl.parse returns null for a malformed base, and this returns an empty string in
        // that case.
        val urlBuilder = HttpUrl.parse(baseUrl)?.newBuilder() ?: return ""
        queryMap.forEach {
            urlBuilder.addQueryParameter(it.key, it.value)
        }
        return urlBuilder.build().toString()
    }

    open fun buildFormBody(formFieldMap: Map<String, String>): RequestBody {
        val builder = FormBody.Builder()
        formFieldMap.entries.forEach {
            builder.add(it.key, it.value)
        }
        return builder.build()
    }

    fun buildRequest(
        baseUrl: String,
        formFieldMap: Map<String, String>,
        method: String
    ): Request {
        // createUrl gets no query map here, so the URL carries no extra query parameters.
        val builder = Request.Builder().url(createUrl(baseUrl))
        // For any other method string, no body is attached and the builder keeps its default GET.
        when (method) {
            "POST" -> {
                builder.post(buildFormBody(formFieldMap))
            }
            "GET" -> {
                builder.get()
            }
            "PUT" -> {
                builder.put(buildFormBody(formFieldMap))
            }
        }
        // An empty referer adds no header.
        if (referer.isNotEmpty()) {
            builder.addHeader("referer", referer)
        }
        return builder.build()
    }
}
