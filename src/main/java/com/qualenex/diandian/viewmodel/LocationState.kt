package com.qualenex.diandian.viewmodel

/**
 * 定位状态
 */
enum class LocationState {
    /** 未授权定位权限 */
    UNAUTHORIZED,

    /** 已授权但尚未获取定位结果 */
    UNLOCATED,

    /** 定位中 */
    LOCATING,

    /** 已定位 */
    LOCATED
}
