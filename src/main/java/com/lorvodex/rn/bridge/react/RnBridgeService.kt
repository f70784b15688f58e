/*
 * Retrofit interface for the bridge's generic HTTP calls, each taking a full HttpUrl, such as one
 * built by toHttpUrlBuilder, and a string map of parameters. GET and DELETE send the map as a
 * query string, while POST and PUT send it as a form-encoded body. Every request carries the
 * _requestFrom header. Returning Response lets non-2xx statuses arrive as values rather than as
 * errors.
 */
package com.lorvodex.rn.bridge.react

import io.reactivex.Observable

import okhttp3.HttpUrl
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface RnBridgeService {
    @Headers("_requestFrom:ReactBridge")
    @GET
    fun getCall(@Url url: HttpUrl, @QueryMap params: Map<String, String>): Observable<Response<ResponseBody>>

    @Headers("_requestFrom:ReactBridge")
    @POST
    @FormUrlEncoded
    fun postCall(@Url url: HttpUrl, @FieldMap params: Map<String, String>): Observable<Response<ResponseBody>>

    @Headers("_requestFrom:ReactBridge")
    @PUT
    @FormUrlEncoded
    fun putCall(@Url url: HttpUrl, @FieldMap params: Map<String, String>): Observable<Response<ResponseBody>>

    @Headers("_requestFrom:ReactBridge")
    @DELETE
    fun deleteCall(@Url url: HttpUrl, @QueryMap params: Map<String, String>): Observable<Response<ResponseBody>>

}
