package com.zenlafen.login.model

/**
 * 授权失败时回调给接入方的错误：code 为 SDK 错误码（1002 未配置、1003 授权失败、1005 App 不可用、1006 不支持的操作）
 */
class XHSError(val code: Int, override val message: String) : Exception(message) {
    override fun toString(): String = "XHSError(code=$code, message=$message)"
}
