package com.qualenex.diandian.constant

// 信号类型
sealed class SignalType(val signalCode: Int) {
    // 欢迎
    object WELCOME : SignalType(1)

    // 拦截
    object INTERCEPT : SignalType(3)
}
