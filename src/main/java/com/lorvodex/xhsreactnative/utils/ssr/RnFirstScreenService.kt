/*
 * Defines a Retrofit POST endpoint whose URL is given per call, plus shared timing and error-code
 * variables; responseTime and errorCode are written by PreFetchResponseHandler.
 */
package com.lorvodex.xhsreactnative.utils.ssr

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

var requestTime: Long = -1
var responseTime: Long = -1

var errorCode: Int = 0

interface  RnFirstScreenService {
    @POST
    fun fetchFirstScreenData(
        @Url url: String,
        @Body request: FirstScreenDataRequest
    ): Observable<ResponseBody>

    companion object
}
