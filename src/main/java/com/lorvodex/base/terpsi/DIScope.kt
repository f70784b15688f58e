/*
 * Resolves instances from a local string-keyed map first, then from each parent DIScope
 * recursively, then from each attached Koin Scope, and returns the first non-null hit. get keys
 * the local map by the class's JVM name, while getByKey uses the caller's key both locally and as
 * a Koin named qualifier. The require variants turn a null result into IllegalStateException.
 */
package com.lorvodex.base.terpsi

import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

/**
 * 依赖注入对象
 */
class DIScope {
    /**
     * clear() empties only this map; parents and scopes are kept.
     */
    private val instances = ConcurrentHashMap<String, Any>()
    //父Scope
    val parents = hashSetOf<DIScope>()
    //Koin Scope
    val scopes = hashSetOf<Scope>()

    fun addParent(scope: DIScope) {
        parents.add(scope)
    }

    @Deprecated("")
    fun register(key: String, instance: Any, force: Boolean = false) {
        if (!force && instances.containsKey(key)){
            val msg = "DIScope already contains $instance"
            if (TerpsiConfig.isDebug()) {
                throw IllegalStateException(msg)
            }
            TerpsiLogger.error("Terpsi", "errorIfDebug $msg")
        }
        // When isDebug() is false, a duplicate key is logged and execution still reaches here, so
        // the new instance replaces the old one.
        instances[key] = instance
    }

    @Deprecated("")
    fun <T: Any> get(clazz: KClass<T>): T? {
        val key = clazz.java.name
        val localInstance: T? = instances[key] as? T
        if (localInstance != null) return localInstance

        // parents is a HashSet, so when several parents can supply the class, set iteration order
        // decides which one is returned, not the order of addParent calls.
        parents.forEach {
            val parentInstance = it.get(clazz)
            if (parentInstance != null) return parentInstance
        }

        scopes.forEach {
            val instance = it.getOrNull<T>(clazz)
            if (instance != null) return instance
        }

        return null
    }

    @Deprecated("")
    fun <T: Any> getByKey(clazz: KClass<T>, key: String): T? {
        val localInstance: T? = instances[key] as? T
        if (localInstance != null) return localInstance

        parents.forEach {
            val parentInstance = it.getByKey(clazz, key)
            if (parentInstance != null) return parentInstance
        }

        scopes.forEach {
            val instance = it.getOrNull<T>(clazz, named(key))
            if (instance != null) return instance
        }

        return null
    }

    fun clear() {
        instances.clear()
    }

    @Deprecated("")
    fun <T: Any> require(clazz: KClass<T>): T {
        val instance: T? = get(clazz)
        checkNotNull(instance) {
            "DIScope does not contain instance for ${clazz.java.name}"
        }
        return instance
    }

    @Deprecated("")
    fun <T: Any> requireByKey(clazz: KClass<T>, key: String): T {
        val instance: T? = getByKey(clazz, key)

        checkNotNull(instance) {
            "DIScope does not contain instance for ${clazz.java.name}"
        }
        return instance
    }
}
