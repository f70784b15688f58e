package com.lorvodex.dots.terpsi

import com.lorvodex.business_framework.action_dispatcher.ActionDispatcher

/**
 * Dots 模块 Activity 助手基类
 *
 * 每个 helper 独立管理一块业务逻辑。
 *
 * @param register Helper 注册器
 */
abstract class ActivityHelper(protected val register: IActivityHelperRegister) : IActivityHelper {
    /**
     * Read through the register on every access, so it returns whatever dispatcher the register
     * gives at that moment.
     */
    val actionDispatcher: ActionDispatcher
        get() = register.getActionDispatcher()

    /**
     * 初始化业务逻辑
     */
    abstract fun execute()

    /**
     * Helper 是否启用
     */
    open val isEnabled: Boolean
        get() = true

    /**
     * 清理资源时调用
     */
    open fun onCleanup() {
        // 默认实现为空
    }
}
