package com.lorvodex.longlink.callback

import com.lorvodex.longlink.LoginInfo

/**
 * Gives the account the long link logs in with.
 */
interface LoginInfoProvider {

    fun getLoginInfo(): LoginInfo
}
