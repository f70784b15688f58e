package com.lorvodex.component.support

import com.lorvodex.component.impl.RouterDegrade
import java.util.concurrent.ConcurrentHashMap

/**
 * One instance of each router degrade class, made on first use; null when the class cannot be instantiated.
 */
object RouterDegradeCache {
    private val cache: MutableMap<Class<out RouterDegrade>, RouterDegrade> = ConcurrentHashMap()

    @JvmStatic
    fun getRouterDegrade(clazz: Class<out RouterDegrade>): RouterDegrade? {
        cache[clazz]?.let { return it }
        return try {
            val instance = clazz.getDeclaredConstructor().newInstance()
            cache.putIfAbsent(clazz, instance) ?: instance
        } catch (e: Exception) {
            null
        }
    }
}
