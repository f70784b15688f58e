/*
 * Names three backend environments and carries no hosts or other data.
 */
package com.qualenex.common

/**
 * 环境代表枚举
 */
enum class NetworkModel {
    // 线上环境
    PROD,

    BETA,

    SIT
}
