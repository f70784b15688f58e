package com.zenlafen.login.model

/**
 * 发往小红书 App 授权页的请求参数
 */
class AuthRequest {
    var appId: String? = null
    var scope: Array<String>? = null
    var state: String? = null
    var codeChallenge: String? = null
    var codeChallengeMethod: String? = null
}
