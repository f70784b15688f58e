package com.qualenex.common.upload

import com.lorvodex.uploader.api.FileTypeDef
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The two permit calls differ in default fileCount: 0 here, 1 for the no-login endpoint.
 */
interface UploadService {
    //默认业务文件上传
    @GET("/api/v2/file/upload/permit")
    fun getUploadToken(
        @Query("bid") bid: Int = 0, // 客户端类别
        @Query("biz_name") bizName: String = "", // 业务名
        @Query("scene", encoded = false) scene: String,//文件类型
        @Query("file_count") fileCount: Int = 0, //文件数量
        @Query("version") version: Int = 0, //版本号
    ): Observable<String>

    //游客模式文件上传
    @GET("/api/media/v1/upload/permit_no_login")
    fun getTokenPermitIgnoreLogin(
        @Query("bid") bid: Int = 0, // 客户端类别
        @Query("biz_name") bizName: String = "", // 业务名
        @FileTypeDef @Query("scene", encoded = false) scene: String,//文件类型
        @Query("file_count") fileCount: Int = 1, //文件数量
        @Query("version") version: Int = 0, //版本号
    ): Observable<String>

}
