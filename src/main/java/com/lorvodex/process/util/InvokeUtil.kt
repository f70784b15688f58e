package com.lorvodex.process.util

import java.lang.reflect.Constructor
import java.lang.reflect.Method

/**
 * Reflection helpers for members the SDK hides (MemoryFile.getFileDescriptor, the
 * ParcelFileDescriptor(FileDescriptor) constructor).
 */
object InvokeUtil {

    /**
     * Calls the method of that name (of obj's class or a superclass, any visibility) that takes
     * args; its exceptions come out as InvocationTargetException.
     */
    @JvmStatic
    fun invokeMethod(obj: Any, methodName: String, vararg args: Any?): Any? {
        var clazz: Class<*>? = obj.javaClass
        while (clazz != null) {
            for (method in clazz.declaredMethods) {
                if (method.name == methodName && accepts(method.parameterTypes, args)) {
                    method.isAccessible = true
                    return method.invoke(obj, *args)
                }
            }
            clazz = clazz.superclass
        }
        throw NoSuchMethodException(obj.javaClass.name + "." + methodName)
    }

    /**
     * Makes an instance through the constructor (any visibility) that takes args.
     */
    @JvmStatic
    fun newInstanceOrThrow(clazz: Class<*>, vararg args: Any?): Any {
        for (constructor: Constructor<*> in clazz.declaredConstructors) {
            if (accepts(constructor.parameterTypes, args)) {
                constructor.isAccessible = true
                return constructor.newInstance(*args)
            }
        }
        throw NoSuchMethodException(clazz.name + ".<init>")
    }

    private fun accepts(types: Array<Class<*>>, args: Array<out Any?>): Boolean {
        if (types.size != args.size) return false
        for (i in types.indices) {
            val arg = args[i] ?: if (types[i].isPrimitive) return false else continue
            if (!box(types[i]).isInstance(arg)) return false
        }
        return true
    }

    private fun box(type: Class<*>): Class<*> = if (type.isPrimitive) (java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(type, 1), 0)).javaClass else type
}
