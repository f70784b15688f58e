/*
 * Declares Retrofit GET endpoints for upload setup: cloud file names, a mixed-cloud security
 * token, and upload permits in three variants (logged in, no login, capa). Each call maps its
 * arguments onto query parameters and yields an RxJava Observable of the parsed body. The token
 * and permit calls return the body as a raw String. Kotlin default values fill any parameters a
 * caller leaves out.
 */
package com.lorvodex.uploader.api.internal

import com.lorvodex.uploader.api.FileTypeDef
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

internal interface TokenService {
    /**
     * Retrofit omits a query parameter whose value is null, so md5s is absent from the URL when
     * md5List is null.
     */
    @GET("/api/sns/v2/system_service/qcloud_filename")
    fun getQCloudUploadFileNameV2(
        @Query("md5s") md5List: String?,
        @Query("type") type: String,
        @Query("num") num: Int
    ): Observable<List<CheckVideoFileResult>>

    /**
     * The v1 form takes only the type and the count and returns plain name strings.
     */
    @GET("/api/sns/v1/system_service/qcloud_filename")
    fun getQCloudUploadFileName(
        @Query("type") type: String,
        @Query("num") num: Int
    ): Observable<List<String>>

    /**
     * The Kotlin parameter mixed is sent as cross_upload, and operator is left out when null;
     * unlike the permit calls, version defaults to 1.
     */
    @GET("/api/sns/v2/system_service/mix_cloud_upload_info")
    fun getSecurityToken(
        @Query("operator") operator: String?,
        @Query("type") type: String,
        @Query("business") business: Int = 0,
        @Query("env") env: Int = 0,
        @Query("cross_upload") mixed: Boolean = false,
        @Query("dynamic") dynamic: Boolean = false,
        @Query("version") version: Int = 1,
    ): Observable<String>

    @GET("/api/media/v1/upload/permit")
    fun getTokenPermit(
        @Query("bid") business: Int = 0,
        @Query("biz_name") bizName: String? = "",
        @Query("scene") @FileTypeDef scene: String,
        @Query("file_count") fileCount: Int = 0,
        @Query("version") version: Int = 0
    ): Observable<String>

    /**
     * Takes the same parameters as getTokenPermit on a separate no-login path, but file_count
     * defaults to 1 instead of 0.
     */
    @GET("/api/media/v1/upload/permit_no_login")
    fun getTokenPermitIgnoreLogin(
        @Query("bid") business: Int = 0,
        @Query("biz_name") bizName: String? = "",
        @Query("scene") @FileTypeDef scene: String,
        @Query("file_count") fileCount: Int = 1,
        @Query("version") version: Int = 0
    ): Observable<String>

    /**
     * Uses the same query shape and defaults as getTokenPermit, on the capa path.
     */
    @GET("/api/media/v1/upload/capa/permit")
    fun getTokenPermitForCapa(
        @Query("bid") business: Int = 0,
        @Query("biz_name") bizName: String? = "",
        @Query("scene") @FileTypeDef scene: String,
        @Query("file_count") fileCount: Int = 0,
        @Query("version") version: Int = 0
    ): Observable<String>
}
