/*
 * Retrofit GET to a full URL and header map given per call, emitting the whole Response so callers
 * can check the status before reading the body.
 */
package com.lorvodex.xhsreactnative.resource

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Url

interface RnResourceService {
    @GET
    fun getResponseFromRn(
        @Url url: String,
        @HeaderMap head: Map<String, String>
    ): Observable<Response<ResponseBody>>
}
