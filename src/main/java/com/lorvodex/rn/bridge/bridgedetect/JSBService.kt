/*
 * Declares a Retrofit POST call that sends a BridgeConfigRequestBody and emits the wrapped list of
 * bridge argument data through an RxJava Observable.
 */
package com.lorvodex.rn.bridge.bridgedetect

import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface JSBService {
    /**
     * Because this URL is absolute, it replaces the Retrofit base URL for this call.
     */
    @POST("https://bridge-config.example/api/bridge/api_info/app")
    fun fetchBridgeConfig(@Body body: BridgeConfigRequestBody): Observable<ApiBaseResponse<List<HybridBridgeArgsData>>>

    companion object {
    }
}
