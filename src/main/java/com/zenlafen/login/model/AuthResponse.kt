package com.zenlafen.login.model

/**
 * 小红书 App 授权页返回的结果；errCode 为 0 表示授权成功
 */
class AuthResponse(val errCode: Int, val errStr: String?, val code: String?, val state: String?) {
    val isSuccessful: Boolean
        get() = errCode == 0
}
