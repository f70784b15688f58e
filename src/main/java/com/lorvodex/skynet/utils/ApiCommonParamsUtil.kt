/*
 * Adds the common parameters from an ApiCommonParametersProvider to an OkHttp request.
 * addCommonParams is the entry point. It puts the parameters into the query for GET and DELETE,
 * into a form or multipart body for other methods, or nowhere when disabled or when the body is
 * another type. It then always adds a header carrying the same parameters as an encoded a=1&b=2
 * string. Each add-to method first runs checkConflictingParams, which throws when the request
 * already uses one of the provider's keys. getParameterTable is called several times per request,
 * and each value is a function invoked on each use, so a value is computed separately for the body
 * or query and for the header.
 */
package com.lorvodex.skynet.utils

import com.lorvodex.skynet.Skynet
import com.lorvodex.skynet.args.ApiCommonParametersProvider
import java.net.URLEncoder
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.MultipartBody
import okhttp3.Request

/**
 * 在header、query、body 添加通用字段
 */
object ApiCommonParamsUtil {
    /**
     * 通用参数 前端拼接放入的 header name
     */
    const val commonParamsHeaderName = "xy-common-params"

    /**
     * 往 multiPart类型 body里 添加通用参数
     */
    fun addToMultipartBody(
        oldRequest: Request, argumentsLoader: ApiCommonParametersProvider
    ): Request.Builder {
        val oldUrl = oldRequest.url()
        val queryNames = oldRequest.url().queryParameterNames().toList()
        checkConflictingParams(oldRequest, oldUrl, queryNames, argumentsLoader)

        // The cast throws ClassCastException for any other body type; addCommonParams only calls
        // this method after an `is MultipartBody` check.
        val oldMultipartBodyBuilder = oldRequest.body() as MultipartBody
        // A built MultipartBody cannot take new parts, so its existing parts are copied into a
        // fresh builder with the same multipart type.
        val newMultipartBodyBuilder = MultipartBody.Builder().setType(oldMultipartBodyBuilder.type()).apply {
            oldMultipartBodyBuilder.parts().forEach {
                addPart(it)
            }
        }

        // 添加通用参数到 MultipartBody 里
        val parameterTable = argumentsLoader.getParameterTable(oldRequest)
        parameterTable.forEach {
            // Provider parts are appended after all original parts.
            newMultipartBodyBuilder.addFormDataPart(it.key, it.value.invoke())
        }

        // newBuilder keeps the URL and headers; only the body is replaced, under the same method.
        return oldRequest.newBuilder().method(oldRequest.method(), newMultipartBodyBuilder.build())
    }

    /**
     * 往 formBody 里添加通用参数
     */
    fun addToFormBody(
        oldRequest: Request, argumentsLoader: ApiCommonParametersProvider
    ): Request.Builder {
        // 拿到原始的数据
        val oldFormBodyBuilder = oldRequest.body() as FormBody
        // The map keeps insertion order but collapses repeated names: a body with a=1 and then a=2
        // is rebuilt with only a=2.
        val formBodyMap = mutableMapOf<String, String>()
        for (index in 0 until oldFormBodyBuilder.size()) {
            val key = oldFormBodyBuilder.name(index)
            val value = oldFormBodyBuilder.value(index)
            formBodyMap[key] = value
        }
        val oldUrl = oldRequest.url()
        val queryNames = oldRequest.url().queryParameterNames().toList()
        checkConflictingParams(oldRequest, oldUrl, queryNames, argumentsLoader)

        val bodyKeys = formBodyMap.keys.toList()
        // Body field names are checked as well as query names, so a provider key in either place
        // throws.
        checkConflictingParams(oldRequest, oldUrl, bodyKeys, argumentsLoader)

        // 添加通用参数到 FormBody 里
        val parameterTable = argumentsLoader.getParameterTable(oldRequest)
        parameterTable.forEach {
            // When the checks were skipped because Skynet is not initialized, a provider key
            // overwrites a same-named form field here.
            formBodyMap[it.key] = it.value.invoke()
        }
        // 重新生成新的 body
        val newFormBodyBuilder = FormBody.Builder()
        formBodyMap.forEach {
            newFormBodyBuilder.add(it.key, it.value)
        }
        return oldRequest.newBuilder().method(oldRequest.method(), newFormBodyBuilder.build())
    }

    /**
     * 添加共同的公参到 url? 形式
     */
    fun addToQueryUrl(
        oldRequest: Request, argumentsLoader: ApiCommonParametersProvider
    ): Request.Builder {
        val oldUrl = oldRequest.url()
        val queryNames = oldRequest.url().queryParameterNames().toList()
        checkConflictingParams(oldRequest, oldUrl, queryNames, argumentsLoader)

        val urlBuilder = oldRequest.url().newBuilder()
        val parameterTable = argumentsLoader.getParameterTable(oldRequest)
        // 将通用参数 添加到 query里
        parameterTable.forEach {
            // addQueryParameter appends rather than replaces, so a skipped check can leave the
            // same name twice in the URL.
            urlBuilder.addQueryParameter(it.key, it.value.invoke())
        }
        return oldRequest.newBuilder().url(urlBuilder.build())
    }

    /**
     * 根据 参数和 originRequest 判断重复添加
     */
    fun checkConflictingParams(
        oldRequest: Request,
        oldUrl: HttpUrl,
        queryNames: List<String>?,
        apiCommonParametersProvider: ApiCommonParametersProvider
    ) {
        // A null name list, or Skynet not being initialized, skips the check entirely, and
        // duplicates pass through.
        if (queryNames != null && Skynet.isInitialized()) {
            val parameterKeySet = HashSet<String>()
            // Example: provider keys {platform, version} with the URL ?version=3 throws for
            // version.
            parameterKeySet.addAll(apiCommonParametersProvider.getParameterTable(oldRequest).keys)
            for (parameterKey in queryNames) {
                val urlContains = parameterKeySet.contains(parameterKey)
                if (urlContains) {
                    throw IllegalArgumentException("网络库会自动添加该字段`$parameterKey` ,url:${oldUrl}")
                }
            }
        }
    }

    /**
     * 根据 argumentsLoader 构造需要拼接的 参数字符串
     * 拼接成 a=1&b=2&c=3 这种形式的字符 即不含 ?
     */
    fun buildParamsString(
        argumentsLoader: ApiCommonParametersProvider,
        request: Request?
    ): String {
        // Produces key=value& for each entry. Only values are URL-encoded, with the platform
        // default charset, and spaces become '+'. Example: {a:"1", b:"x y"} gives "a=1&b=x+y&"
        // before trimming.
        val strBuilder = StringBuffer()
        val providerParamsTable = argumentsLoader.getParameterTable(request)
        providerParamsTable.forEach {
            // 将值 进行 encode
            strBuilder.append("${it.key}=${URLEncoder.encode(it.value.invoke())}&")
        }
        // trimEnd removes every trailing '&'. An empty table gives an empty string, which is still
        // sent as the header value.
        return strBuilder.toString().trimEnd('&')
    }

    /**
     * 根据参数 和 provider 给request 增加公参
     * @param addToQueryOrBody 是否放到query 或者 body 里去
     */
    fun addCommonParams(
        request: Request,
        argumentsLoader: ApiCommonParametersProvider,
        addToQueryOrBody: Boolean
    ): Request {
        val oldRequestBody = request.body()
        val method = request.method()
        // 1. 根据参数配置判断是加到 query 还是 body
        val afterBuilder = if (addToQueryOrBody) {
            // The method is compared as an exact uppercase string; for GET and DELETE any body is
            // ignored and only the query is changed.
            if (method == "GET" || method == "DELETE") {
                addToQueryUrl(request, argumentsLoader)
            } else if (oldRequestBody is FormBody) {
                addToFormBody(request, argumentsLoader)
            } else if (oldRequestBody is MultipartBody) {
                addToMultipartBody(request, argumentsLoader)
            } else {
                // Example: a PUT with a JSON body reaches this branch and gets only the header.
                request.newBuilder()
            }
        } else {
            request.newBuilder()
        }
        // 2. 添加公参 header
        addCommonHeader(argumentsLoader, request, afterBuilder)

        // 3. build after request
        return afterBuilder.build()
    }

    /**
     * 添加公参 header 到 header body
     */
    fun addCommonHeader(
        argumentsLoader: ApiCommonParametersProvider,
        rawRequest: Request,
        newRequestBuilder: Request.Builder
    ) {
        // addHeader appends, so an existing xy-common-params header on the request is kept
        // alongside the new one.
        newRequestBuilder.addHeader(
            commonParamsHeaderName,
            buildParamsString(argumentsLoader, rawRequest)
        )
    }
}
