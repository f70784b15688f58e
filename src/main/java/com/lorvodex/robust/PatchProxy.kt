/*
 * Routes a call from a patched method to a redirect registered for its class and reports whether
 * that redirect handled it. proxy looks up the class in a shared map and records the method number
 * with StackFlameManager. It asks the redirect isSupport, using the number as a string, and calls
 * accessDispatch only if that returns true. The fixed-arity helpers pack their arguments into an
 * array for proxy; the Void variants return only the supported flag.
 */
package com.lorvodex.robust

import com.lorvodex.robust.base.ChangeQuickRedirect
import com.lorvodex.robust.stackflame.StackFlameManager
import com.lorvodex.robust.utils.LogUtils
import com.lorvodex.utils.annotation.TryCatchReviewed

import java.util.concurrent.ConcurrentHashMap

import kotlin.jvm.JvmStatic

/**
 * the general proxy method of patcher.
 */
object PatchProxy {
    /**
     * Shared registry from class to redirect; a class with no entry is treated as unpatched, and
     * the concurrent map lets lookups run while entries are added or removed from other threads.
     */
    var changeQuickRedirects: ConcurrentHashMap<Class<*>, ChangeQuickRedirect> = ConcurrentHashMap<Class<*>, ChangeQuickRedirect>()

    /**
     * general proxy method
     * @param paramsArray  method parameter array
     * @param obj instance of type key, null if the function is static
     * @param cls type key of changeQuickRedirects
     * @param methodNumber number identifying the patched method
     * @return result of the method
     */
    @JvmStatic
    @TryCatchReviewed
    fun proxy(paramsArray: Array<Any?>, obj: Any?, cls: Class<*>, methodNumber: Int): PatchProxyResult {
        val result = PatchProxyResult()
        // This local shadows the map field, so from here the name refers to the single redirect
        // for cls, or null.
        val changeQuickRedirects = changeQuickRedirects[cls]
        // Recording happens before the null check, so every call is collected, whether or not its
        // class has a redirect.
        StackFlameManager.collectFlame(methodNumber)
        if (changeQuickRedirects == null) {
            // No redirect for the class, so result.result is left as constructed and isSupported
            // is false.
            result.isSupported = false
            return result
        }
        // The redirect is keyed by the decimal text of the number, so method 42 is looked up as
        // "42".
        val methodName = methodNumber.toString()
        try {
            result.isSupported = changeQuickRedirects.isSupport(methodName)
        } catch (e: Exception) {
            // A throwing isSupport is logged and treated as unsupported, so accessDispatch is
            // skipped.
            result.isSupported = false
            LogUtils.logE("PatchProxy", "proxy error", e)
        }
        if (result.isSupported) {
            // accessDispatch sits outside the try block, so any exception it throws reaches the
            // caller.
            result.result = changeQuickRedirects.accessDispatch(methodName, paramsArray, obj)
        }
        return result
    }

    @JvmStatic
    fun proxy0Para(obj: Any?, cls: Class<*>, methodNumber: Int): PatchProxyResult {
        // Zero-argument calls pass an empty array, so the redirect always receives a non-null
        // parameter array.
        return proxy(arrayOf<Any?>(), obj, cls, methodNumber)
    }

    @JvmStatic
    fun proxy1Para(param1: Any?, obj: Any?, cls: Class<*>, methodNumber: Int): PatchProxyResult {
        return proxy(arrayOf<Any?>(param1), obj, cls, methodNumber)
    }

    @JvmStatic
    fun proxy2Para(param1: Any?, param2: Any?, obj: Any?, cls: Class<*>, methodNumber: Int): PatchProxyResult {
        return proxy(arrayOf<Any?>(param1, param2), obj, cls, methodNumber)
    }

    @JvmStatic
    fun proxy3Para(param1: Any?, param2: Any?, param3: Any?, obj: Any?, cls: Class<*>, methodNumber: Int): PatchProxyResult {
        return proxy(arrayOf<Any?>(param1, param2, param3), obj, cls, methodNumber)
    }

    @JvmStatic
    fun proxy4Para(param1: Any?, param2: Any?, param3: Any?, param4: Any?, obj: Any?, cls: Class<*>, methodNumber: Int): PatchProxyResult {
        return proxy(arrayOf<Any?>(param1, param2, param3, param4), obj, cls, methodNumber)
    }

    @JvmStatic
    fun proxy5Para(param1: Any?, param2: Any?, param3: Any?, param4: Any?, param5: Any?, obj: Any?, cls: Class<*>, methodNumber: Int): PatchProxyResult {
        return proxy(arrayOf<Any?>(param1, param2, param3, param4, param5), obj, cls, methodNumber)
    }

    @JvmStatic
    fun proxyVoid(paramsArray: Array<Any?>, obj: Any?, cls: Class<*>, methodNumber: Int): Boolean {
        // The dispatched value is discarded; true means only that accessDispatch was invoked for
        // this call.
        return proxy(paramsArray, obj, cls, methodNumber).isSupported
    }

    @JvmStatic
    fun proxyVoid0Para(obj: Any?, cls: Class<*>, methodNumber: Int): Boolean {
        // Without a type argument, arrayOf() is inferred as Array<Any?> from proxy's parameter
        // type.
        return proxy(arrayOf(), obj, cls, methodNumber).isSupported
    }

    @JvmStatic
    fun proxyVoid1Para(param1: Any?, obj: Any?, cls: Class<*>, methodNumber: Int): Boolean {
        return proxy(arrayOf<Any?>(param1), obj, cls, methodNumber).isSupported
    }

    @JvmStatic
    fun proxyVoid2Para(param1: Any?, param2: Any?, obj: Any?, cls: Class<*>, methodNumber: Int): Boolean {
        return proxy(arrayOf<Any?>(param1, param2), obj, cls, methodNumber).isSupported
    }

    @JvmStatic
    fun proxyVoid3Para(param1: Any?, param2: Any?, param3: Any?, obj: Any?, cls: Class<*>, methodNumber: Int): Boolean {
        return proxy(arrayOf<Any?>(param1, param2, param3), obj, cls, methodNumber).isSupported
    }

    @JvmStatic
    fun proxyVoid4Para(param1: Any?, param2: Any?, param3: Any?, param4: Any?, obj: Any?, cls: Class<*>, methodNumber: Int): Boolean {
        return proxy(arrayOf<Any?>(param1, param2, param3, param4), obj, cls, methodNumber).isSupported
    }

    @JvmStatic
    fun proxyVoid5Para(param1: Any?, param2: Any?, param3: Any?, param4: Any?, param5: Any?, obj: Any?, cls: Class<*>, methodNumber: Int): Boolean {
        // Arguments keep their declared order in the array, followed by obj, the class and the
        // method number.
        return proxy(arrayOf<Any?>(param1, param2, param3, param4, param5), obj, cls, methodNumber).isSupported
    }
}
