/*
 * Builds interface implementations on a dynamic proxy that does no real work: every call goes to
 * handleProxyCall, which picks a stub result from the method's return type and declaring class.
 */
package com.lorvodex.net.api

import io.reactivex.Observable
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

object XhsApi {
    fun <T> createApi(clazz: Class<T>): T {
        return createProxy(clazz)
    }

    fun <T> createProxy(clazz: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return Proxy.newProxyInstance(
            clazz.classLoader,
            arrayOf<Class<*>>(clazz),
            InvocationHandler { proxy, method, args ->
                handleProxyCall(proxy, method, args)
            }
        ) as T
    }

    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun handleProxyCall(proxy: Any?, method: Method, args: Array<out Any?>?): Any? {
        // Branches are checked in order. A method returning Observable gets an error stream
        // carrying the method name. A void method gets Unit, which the proxy ignores.
        return if (method.returnType == Observable::class.java) {
            Observable.error<Any>(UnsupportedOperationException("XhsApi shim: ${method.name}"))
        } else if (method.returnType == Void.TYPE) {
            Unit
        } else if (method.declaringClass == Any::class.java) {
            when (method.name) {
                "equals" -> proxy === args?.getOrNull(0)
                "hashCode" -> System.identityHashCode(proxy)
                else -> "${proxy?.javaClass?.name}@${Integer.toHexString(System.identityHashCode(proxy))}"
            }
        } else if (method.returnType.isPrimitive) {
            primitiveDefault(method.returnType)
        } else {
            null
        }
    }

    /**
     * Called only for non-void primitive types, so double is the only case left for else.
     */
    private fun primitiveDefault(type: Class<*>): Any = when (type) {
        java.lang.Boolean.TYPE -> false
        java.lang.Character.TYPE -> '\u0000'
        java.lang.Byte.TYPE -> 0.toByte()
        java.lang.Short.TYPE -> 0.toShort()
        java.lang.Integer.TYPE -> 0
        java.lang.Long.TYPE -> 0L
        java.lang.Float.TYPE -> 0f
        else -> 0.0
    }
}
