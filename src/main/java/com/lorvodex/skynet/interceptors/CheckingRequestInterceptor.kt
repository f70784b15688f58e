/*
 * Throws IllegalArgumentException before proceeding when the request's total header bytes exceed
 * maxHeaderBytes; a size equal to the limit passes.
 */
package com.lorvodex.skynet.interceptors

import okhttp3.Interceptor
import okhttp3.Response

/** 轻量请求守卫 — 仅校验 Header 大小 */
internal class CheckingRequestInterceptor : Interceptor {
  @JvmField var maxHeaderBytes: Int = 0

  override fun intercept(chain: Interceptor.Chain): Response {
    val request = chain.request()
    if (request.headers().byteCount() > maxHeaderBytes) {
      throw IllegalArgumentException("Length of headers was over limit.")
    }
    return chain.proceed(request)
  }
}
