/*
 * Declares the Retrofit endpoint that posts ExpReqData to the flag_exp path and emits the parsed
 * ExpResponse as an RxJava Observable.
 */
package com.qualenex.common.epx

import com.qualenex.common.epx.entities.ExpResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface EPXService {

    /**
     * 通过epx拉取ab实验分组标签
     *
     */
    @POST("/api/racing/flag_exp")
    fun fetchABFlagByEdith(@Body expReqData: ExpReqData): Observable<ExpResponse>

}
