/*
 * Defines Retrofit suspend endpoints that call a full URL given on each call and send the map as
 * query parameters. request returns the body as converted by the configured converter, while the
 * raw variants return the unconverted ResponseBody. The POST variant also carries the map in the
 * query string, not in the body.
 */
package com.lorvodex.xyspark.utils

import com.lorvodex.xyspark.data.XYSparkModel
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface XYSparkApiService {

    @GET
    suspend fun request(
        @Url url: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>
    ): XYSparkModel?

    @GET
    suspend fun rawRequestGet(
        @Url url: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>
    ): ResponseBody?

    @POST
    suspend fun rawRequestPost(
        @Url url: String, @QueryMap params: Map<String, @JvmSuppressWildcards Any>
    ): ResponseBody?


}
