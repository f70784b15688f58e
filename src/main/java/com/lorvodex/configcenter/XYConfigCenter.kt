/*
 * Contract of a config center. Configure it through init3 with ConfigOptions, then fetch server
 * values with loadFromServer, tagging each call with a scene code that defaults to 0. Typed reads
 * take a key, a reflective Type and a default; the NotNull variants require a non-null default and
 * return a non-null value. Per-key listeners and global callbacks can be registered, and getAll
 * returns every field as strings.
 */
package com.lorvodex.configcenter

import java.lang.reflect.Type

interface XYConfigCenter {

    /**
     * 初始化过程，需要使用ConfigOptions对象
     * @param options ConfigOptions
     */
    fun init3(options: ConfigOptions)

    /**
     * 加载服务端的配置
     * @param scene Int 代表本次调用的来源
     */
    fun loadFromServer(scene: Int = 0)

    /**
     * 获取某key的值
     */
    fun <T> getValue(key: String, type: Type, defaultValue: T?): T?

    /**
     * 获取某key的值，不输出null
     */
    fun <T : Any> getValueNotNull(key: String, type: Type, defaultValue: T): T

    /**
     * getValueJustOnce 的非空版本，不输出null
     */
    fun <T : Any> getValueJustOnceNotNull(key: String, type: Type, defaultValue: T): T

    /**
     * Switching to getValueJustOnceNotNull means supplying a non-null default, since its T is
     * bounded by Any.
     */
    @Deprecated(message = "getValueJustOnce is deprecated，Use `getValueJustOnceNotNull`（输出不为null的结果）")
    fun <T> getValueJustOnce(key: String, type: Type, defaultValue: T?): T?

    /**
     * 注册ConfigListener
     * @param key String？配置key
     * @param listener ConfigListener
     */
    fun registerConfigListener(key: String, listener: ConfigListener)

    /**
     * 注册一个ConfigCallback
     */
    fun registerConfigCallback(block: ConfigCallback, addToFront: Boolean = false)

    /**
     * 全量获取配置中心的所有字段
     */
    fun getAll(): Map<String, String>
}
