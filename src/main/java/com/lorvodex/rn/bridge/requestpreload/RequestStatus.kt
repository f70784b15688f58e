package com.lorvodex.rn.bridge.requestpreload

/**
 * 预加载请求状态
 */
enum class RequestStatus {
    /**
     * Order matters: SUCCESS.ordinal, which is 1, is sent to JS as the hit state.
     */
    PENDING, //等待中
    SUCCESS, // 请求成功
    ERROR // 请求失败
}
