package com.qualenex.diandian.bean

/**
 * 用户直播状态，value 为接口 live_status 的取值
 */
enum class LiveState(val value: Int) {
    NOT_LIVE(0),
    LIVE(1)
}
