/*
 * Wraps Java reflection to find methods and constructors, create instances and call instance or
 * static methods. Private members are reached by setting isAccessible before use. findMethod
 * searches the class and then each superclass for an exact parameter match. The three callers
 * catch Exception and return null, so a null result can mean either failure or a real null return.
 * NoSuchMethodError is an Error, so it still propagates out of them.
 */
package com.lorvodex.dexopt.utils

import com.lorvodex.utils.annotation.TryCatchReviewed
import java.lang.reflect.Method

object ReflectUtils {
    @TryCatchReviewed
    fun findMethod(
        clz: Class<out Any>,
        methodName: String,
        parameterTypes: Array<Class<*>>,
        obj: Any?
    ): Method {
        var method: Method? = null
        try {
            method = clz.getDeclaredMethod(methodName, *parameterTypes)
            // For a static lookup, a method found on clz is returned at once. If none is found
            // there, the superclass walk below still runs.
            if (obj == null) {
                return method
            }
        } catch (ignored: Throwable) {
        }
        if (method == null) {
            var currentClz = clz
            // getDeclaredMethod throws rather than returning null when a class lacks the method,
            // so each miss is swallowed and the walk continues up to Object.
            while (currentClz.superclass != null) {
                currentClz = currentClz.superclass!!
                try {
                    method = currentClz.getDeclaredMethod(methodName, *parameterTypes)
                    if (method != null) {
                        break
                    }
                } catch (ignored: Throwable) {
                }
            }
        }
        if (method != null) {
            return method
        }
        // This Error is not caught by the catch (Exception) in invokeMethod or invokeStaticMethod.
        throw NoSuchMethodError("can not find method $methodName in class $clz")
    }

    @TryCatchReviewed
    fun newInstance(clz: Class<*>, parsType: Array<Class<*>>, pars: Array<Any?>): Any? {
        try {
            // Only a constructor declared by clz itself is matched; superclass constructors are
            // not searched.
            val method = clz.getDeclaredConstructor(*parsType)
            method.isAccessible = true
            return method.newInstance(*pars)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    @TryCatchReviewed
    fun invokeMethod(
        methodName: String,
        parsType: Array<Class<*>>,
        pars: Array<Any?>,
        obj: Any
    ): Any? {
        try {
            // Passing obj makes the lookup start at the runtime class of obj.
            val method = findMethod(obj.javaClass, methodName, parsType, obj)
            method.isAccessible = true
            return method.invoke(obj, *pars)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    @TryCatchReviewed
    fun invokeStaticMethod(
        className: String,
        methodName: String,
        parsType: Array<Class<*>>,
        pars: Array<Any?>
    ): Any? {
        try {
            // A missing class throws ClassNotFoundException, which is caught below and gives null.
            val clz = Class.forName(className)
            val method = findMethod(clz, methodName, parsType, null)
            method.isAccessible = true
            // An exception thrown by the target arrives wrapped in InvocationTargetException and
            // is likewise turned into null.
            return method.invoke(null, *pars)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }


}
