/*
 * Supplies the ActionDispatcher that ActivityHelper fetches each time it is accessed.
 */
package com.lorvodex.dots.terpsi

import com.lorvodex.business_framework.action_dispatcher.ActionDispatcher

interface IActivityHelperRegister {
    /**
     * 获取 ActionDispatcher 实例
     */
    fun getActionDispatcher(): ActionDispatcher
}
