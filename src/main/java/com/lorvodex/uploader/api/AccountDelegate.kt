package com.lorvodex.uploader.api

/**
 * The app's login state, as the uploader asks for it.
 */
interface AccountDelegate {
    fun isLogin(): Boolean
}
