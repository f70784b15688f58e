/*
 * Registered with @Service as a LogoutCallback, so that when the user logs out it unregisters the
 * push id.
 */
package com.qualenex.diandian.spi

import com.qualenex.common.account.spi.LogoutCallback
import com.lorvodex.push.PushManager
import com.lorvodex.spi.service.anno.Service

/**
 * 登出回调实现
 * 用户退出登录时调用
 */
@Service
class LogoutCallbackImpl : LogoutCallback {

    override fun onLogout() {
        // 注销push服务
        PushManager.unregisterId()
    }
}
