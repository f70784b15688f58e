package com.lorvodex.rn.spi

import com.google.gson.JsonElement

/**
 * RN请求预加载接口
 * 负责RN请求预加载相关的能力
 */
interface IRNRequestPreload {
    /**
     * 判断是否需要预加载
     * @param path 标准API Path
     * @return 是否需要预加载
     */
    fun needsPreload(path: String): Boolean

    /**
     * 构建请求体
     * @param headers 请求头
     * @param params 参数
     */
    fun buildRequestBody(headers: Map<String, String>, params: Map<String, Any>): JsonElement
}
