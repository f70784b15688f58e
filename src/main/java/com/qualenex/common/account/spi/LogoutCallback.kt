/*
 * Callback contract for components that must react to a logout.
 */
package com.qualenex.common.account.spi

interface LogoutCallback {
    // 当登出时会向外部分发此事件
    fun onLogout()
}
