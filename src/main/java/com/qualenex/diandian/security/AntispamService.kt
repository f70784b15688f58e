/*
 * Retrofit interface that posts a form-encoded appeal; each params entry is sent as one form
 * field, and the reply body is left untyped.
 */
package com.qualenex.diandian.security

import io.reactivex.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface AntispamService {
    @FormUrlEncoded
    @POST("api/redcaptcha/v2/feedback_for_app")
    fun appeal(@FieldMap params: HashMap<String, String>): Observable<Any>
}
