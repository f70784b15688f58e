/*
 * Describes Retrofit GET and POST calls to caller-chosen addresses with caller headers, each
 * emitting the full HTTP response through an RxJava Observable.
 */
package com.lorvodex.rn.bridge.prerequest

import io.reactivex.Observable
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Url

interface RnResourceService {

    @GET
    fun getResponseFromRn(
        @Url url: String,
        @HeaderMap headers: Map<String, String>
    ): Observable<Response<ResponseBody>>


    /**
     * Unlike the GET call, this one also sends an optional request body built by the caller.
     */
    @POST
    fun postResponseFromRn(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Body body: RequestBody?
    ): Observable<Response<ResponseBody>>
}
