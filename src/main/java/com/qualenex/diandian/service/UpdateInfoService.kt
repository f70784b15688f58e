package com.qualenex.diandian.service

import com.qualenex.common.network.ApiResponse
import com.qualenex.diandian.bean.GrayUpgradeInfoResponse
import com.qualenex.diandian.bean.UpdateInfoResponse
import com.lorvodex.skynet.annotations.NoParseArray
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.QueryMap

/**
 * 升级相关服务
 * 包含版本检查、更新信息获取、灰度升级等功能
 */
interface UpdateInfoService {

    /**
     * 版本检查
     */
    @NoParseArray
    @GET("/api/nike/v4/update/check")
    suspend fun checkGrayUpdate(
        @QueryMap params: Map<String, String>,
        @Header("User-Agent") userAgent: String,
    ): ApiResponse<GrayUpgradeInfoResponse>

    /**
     * 获取更新信息
     */
    @NoParseArray
    @GET("guts/api/v1/version/updateInfo")
    suspend fun getUpdateInfo(): ApiResponse<UpdateInfoResponse>
}
