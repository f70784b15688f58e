/*
 * Retrofit endpoints that fetch one template by name and sync templates with a raw request body,
 * each returning an RxJava Single.
 */
package com.lorvodex.android.xycanvas.template

import com.lorvodex.android.xycanvas.template.data.TemplatesResponse
import com.lorvodex.skynet.annotations.ToastControl

import io.reactivex.Single

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface TemplateService {
    @ToastControl(mode = 1)
    @GET("/api/matrix/dsl/templates/{name}")
    fun fetchTemplate(
        @Path("name") name: String,
        @Query("template_version_code") version: String = "0.0.0"
    ): Single<TemplateEntity>

    /**
     * The caller builds the RequestBody, so its content type and encoding are set outside this
     * interface.
     */
    @ToastControl(mode = 1)
    @POST("/api/matrix/dsl/templates")
    fun sync(@Body body: RequestBody): Single<TemplatesResponse>
}
