package com.lorvodex.dots.api

import org.json.JSONObject

/**
 * The result is untyped Any?, so callers must cast it and handle null.
 */
interface DotsSparkModule {
    /**
     * 调用Spark服务
     * @param serviceName 服务名称
     * @param methodName 方法名称
     * @param args 参数JSONObject
     * @return 调用结果
     */
    suspend fun callSparkMethod(
        serviceName: String,
        methodName: String,
        args: JSONObject
    ): Any?
}
