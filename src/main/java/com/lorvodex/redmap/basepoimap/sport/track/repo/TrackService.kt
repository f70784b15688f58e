/*
 * Retrofit service declaration: one POST sends a TrackUploadModel as the request body and yields
 * an Observable of BaseResponse.
 */
package com.lorvodex.redmap.basepoimap.sport.track.repo

import com.lorvodex.skynet.gateway.edith.BaseResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface TrackService {

    @POST("/api/sns/v1/mappoi/upload/map/track/point")
    fun uploadMapTrackPoint(@Body model: TrackUploadModel): Observable<BaseResponse<Any>>
}
