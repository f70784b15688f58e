/*
 * Retrofit service with two POST calls: one sends a patch request and returns patch data, and the
 * other uploads a patch load result; each is returned as an RxJava Observable.
 */
package com.qualenex.common.robust.services

import com.qualenex.common.robust.DiandianPatchRequest
import com.qualenex.common.robust.PatchTrackUtils
import com.lorvodex.robust.bean.PatchData
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface PatchServices {

    @POST("/api/nike/v4/update/check/diandian/andrshipinfo")
    fun queryPatchInfo(@Body request: DiandianPatchRequest): Observable<PatchData>

    @POST("/api/nike/v3/update/check/other/ship/success")
    fun uploadPatchLoadResult(@Body data: PatchTrackUtils.InUploadData): Observable<String>

}
