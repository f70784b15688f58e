package com.zenlafen.login.model

/**
 * 授权范围
 */
object XHSScope {
    const val BASIC_INFO = "basic_info"
    const val USER_PROFILE = "user_profile"

    @JvmStatic
    fun getDefaultScopes(): Array<String> = arrayOf(BASIC_INFO)
}
