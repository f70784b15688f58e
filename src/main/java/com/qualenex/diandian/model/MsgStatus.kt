/*
 * Message status codes one to five as singleton objects; the integer code is read through value.
 */
package com.qualenex.diandian.model

sealed class MsgStatus(val value: Int) {
    // 生成中
    object Processing : MsgStatus(1)

    object Normal : MsgStatus(2)

    object Intercept : MsgStatus(3)

    object Banned : MsgStatus(4)

    // 创建失败
    object CreatedFail : MsgStatus(5)
}
