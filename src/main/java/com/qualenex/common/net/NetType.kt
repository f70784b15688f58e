package com.qualenex.common.net

/**
 * 当前网络类型：WIFI、移动网络（CMNET 直连 / CMWAP 代理接入点）或无网络
 */
enum class NetType {
    WIFI,
    CMNET,
    CMWAP,
    NONE
}
