/*
 * Reads an Android system property and returns defaultValue when the property cannot be found.
 * From Android 8.0 on it calls the hidden SystemProperties.get through reflection. Before that it
 * parses build.prop from the system root directory on every call, with no caching.
 */
package com.lorvodex.rocketboost.utils

import android.annotation.SuppressLint
import android.os.Build
import android.os.Environment
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Properties

internal object SystemPropertyUtils {

    fun getSystemProperty(key: String?, defaultValue: String? = null): String? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getPropertyReflect(key, defaultValue)
        } else {
            // android 8.0 之前，读build.prop文件
            getPropertyFromFile(key, defaultValue)
        }
    }

    // 通过反射读取
    @SuppressLint("PrivateApi")
    private fun getPropertyReflect(key: String?, defaultValue: String?): String? {
        // Any failure in lookup, invocation or the String cast leaves the default in place.
        var value = defaultValue
        try {
            val c = Class.forName("android.os.SystemProperties")
            val get = c.getMethod("get", String::class.java, String::class.java)
            value = get.invoke(c, key, defaultValue) as String
        } catch (e: Exception) {
            // ignore
        }
        return value
    }

    private fun getPropertyFromFile(key: String?, defaultValue: String?): String? {
        // Properties.getProperty returns defaultValue for keys absent from the file.
        return loadBuildProp().getProperty(key, defaultValue)
    }

    /**
     * A missing or unreadable file yields empty Properties, so lookups fall back to their default.
     * The stream is closed whether or not loading succeeded.
     */
    private fun loadBuildProp(): Properties {
        val properties = Properties()
        var fis: FileInputStream? = null
        try {
            fis = FileInputStream(File(Environment.getRootDirectory(), "build.prop"))
            properties.load(fis)
        } catch (e: Exception) {
            // ignore
        } finally {
            if (fis != null) {
                try {
                    fis.close()
                } catch (e: IOException) {
                    // ignore
                }
            }
        }
        return properties
    }
}
