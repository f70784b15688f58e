package com.lorvodex.business_framework.dataengine.core.strategy

/**
 * 请求策略
 */
enum class RequestStrategyType(val strategy: String) {
    /**
     * 请求网络
     */
    NETWORK_ONLY("network_only")
}
