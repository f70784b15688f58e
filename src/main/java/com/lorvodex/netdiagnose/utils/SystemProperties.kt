/*
 * Reads Android system properties through reflection on android.os.SystemProperties; the get and
 * set methods are looked up once, when the object is initialized.
 */
package com.lorvodex.netdiagnose.utils

import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Method

/**
 * SystemProperties
 *
 * a utility class to get the value of system properties
 */

object SystemProperties {
    /**
     * Both fields stay null if the class or either method cannot be found, because the init block
     * swallows every Throwable.
     */
    @JvmField
    var setMethod: Method? = null
    @JvmField
    var getMethod: Method? = null

    init {
        try {
            val clazz = Class.forName("android.os.SystemProperties")
            setMethod = clazz.getDeclaredMethod("set", String::class.java, String::class.java)
            setMethod?.isAccessible = true
            getMethod = clazz.getDeclaredMethod("get", String::class.java, String::class.java)
            getMethod?.isAccessible = true
        } catch (ignore: Throwable) {
        }
    }

    fun getProperty(property: String, defaultValue: String): String {
        val patchProxyResult = PatchProxy.proxy2Para(property, defaultValue, this, SystemProperties::class.java, 41173)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as String
        }
        // If getMethod is null, the safe call yields null and the cast to String throws; that
        // exception, like one from invoke, is caught and defaultValue is returned.
        return try {
            getMethod?.invoke(null, property, defaultValue) as String
        } catch (ignore: Throwable) {
            defaultValue
        }
    }
}
