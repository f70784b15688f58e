/*
 * Declares a Retrofit endpoint overriding the template sync call: it POSTs the given request body
 * to the diandian templates path and returns the reply as an RxJava Single.
 */
package com.qualenex.lib_dsl.service

import com.lorvodex.android.xycanvas.template.TemplateService
import com.lorvodex.android.xycanvas.template.data.TemplatesResponse
import com.lorvodex.skynet.annotations.ToastControl
import io.reactivex.Single
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface DotsTemplateService : TemplateService {
    @ToastControl(mode = 1)
    @POST("/api/matrix/dsl/diandian/templates")
    override fun sync(@Body requestBody: RequestBody): Single<TemplatesResponse>
}
