/*
 * Retrofit interface that POSTs an RnErrorInfo body to the given URL and emits the response.
 */
package com.lorvodex.xhsreactnative.view

import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

internal interface RnErrorReportService {

    @POST
    fun reportJsError(@Url url: String, @Body errorInfo: RnErrorInfo): Observable<Response<Any>>

    companion object
}
