/*
 * Gives a data loader an identity key, made from its runtime class name and the subclass's preload
 * name, and bases equality and hashing on that key.
 */
package com.lorvodex.base.terpsi.data

/**
 * 带预加载资格的数据加载器
 * DATA 数据类型
 */
abstract class IDataPreloader<DATA> : IDataLoader<DATA>() {

    private val className: Lazy<String> = lazy { this::class.java.name }

    private fun getClassName(): String {
        return className.value
    }

    /**
     * 预加载名称，由子类提供
     */
    abstract fun getPreloadName(): String

    fun buildKey(): String {
        return "${getClassName()}::${getPreloadName()}"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // For example, class com.x.Foo with preload name "home" has the key "com.x.Foo::home".
        if (javaClass != other?.javaClass) return false
        other as IDataPreloader<*>
        return buildKey() == other.buildKey()
    }

    override fun hashCode(): Int {
        return buildKey().hashCode()
    }
}
