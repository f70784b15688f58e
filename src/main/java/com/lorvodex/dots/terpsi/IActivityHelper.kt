package com.lorvodex.dots.terpsi

/**
 * 按 helperId 维度管理，防止重复注册
 */
interface IActivityHelper {
    /**
     * 获取 Helper 唯一标识符
     */
    fun getHelperId(): String {
        // Simple class name, so two instances of one class share an id.
        return this.javaClass.simpleName
    }

    /**
     * 获取 Helper 优先级（数字越大优先级越高）
     */
    fun priority(): Int = 0
}
