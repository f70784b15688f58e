package com.qualenex.diandian.manager

/**
 * 侧边栏内页面的会话协调回调。
 */
interface DrawerSessionController {
    /**
     * 通知抽屉会话已变化。
     */
    fun handleSessionChange(session: String?)
}
