package com.lorvodex.rn.spi

import com.google.gson.JsonElement

/**
 * RN请求预加载接口
 * 负责RN请求预加载相关的能力
 */
interface IRNRequestPreload {
    /**
     * 按 deeplink 匹配规则发起预加载
     * @param deeplink 页面 deeplink
     * @return 是否发起了预加载
     */
    fun preRequest(deeplink: String): Boolean

    /**
     * JSI 侧取预加载结果
     * @param params 请求参数
     * @param extraInfo 容器信息
     */
    fun jsiPreload(params: Map<String, String>, extraInfo: Map<String, Any>): JsonElement
}
