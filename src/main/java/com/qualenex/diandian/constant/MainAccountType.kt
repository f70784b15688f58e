/*
 * Defines an enum with exactly two main account kinds: XHS and PHONE.
 */
package com.qualenex.diandian.constant

// 主账号类型枚举
enum class MainAccountType {
    XHS,
    PHONE
}
