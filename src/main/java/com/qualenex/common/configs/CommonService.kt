/*
 * Retrofit endpoint that fetches system configuration, sending API level, current config hash, CPU
 * name and GPU renderer as query parameters.
 */
package com.qualenex.common.configs

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface CommonService {
    /**
     * 获取应用配置信息
     */
    @GET("/api/sns/v2/system_service/config")
    fun getSystemConfigs(
        @Query("api_level") apiLevel: String,
        @Query("config_hash") configHash: String,
        @Query("cpu_name") cpuName: String,
        @Query("gpu_renderer") gpuRenderer: String
    ): Observable<SystemConfig>
}
