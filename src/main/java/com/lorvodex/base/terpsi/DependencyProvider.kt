/*
 * Looks up a dependency by type and optional key, required or nullable.
 */
package com.lorvodex.base.terpsi

import kotlin.reflect.KClass

/**
 * 依赖提供接口
 */
interface DependencyProvider {
    fun <T : Any> get(type: KClass<T>, key: String? = null): T
    fun <T : Any> getOrNull(type: KClass<T>, key: String? = null): T?
}
