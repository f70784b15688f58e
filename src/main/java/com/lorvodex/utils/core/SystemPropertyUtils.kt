/*
 * Looks up a system property by key and falls back to the caller's default when the key is absent
 * or the lookup fails. On API 26 and above it calls android.os.SystemProperties.get through
 * reflection. Below that it parses build.prop from the system root directory into a Properties
 * object. The file is parsed again on every call. Each reflection failure is logged at debug
 * level, and file errors are logged at error level.
 */
package com.lorvodex.utils.core

import android.annotation.SuppressLint
import android.os.Build
import android.os.Environment

import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xhs.log.XHSLog

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.util.Properties

object SystemPropertyUtils {

    fun getSystemProperty(key: String?, default: String? = null): String? {
        // The SDK level alone decides which source is read. Both paths pass the same default
        // through.
        return if (Build.VERSION.SDK_INT >= 26) {
            readSystemPropertyReflect(key, default)
        } else {
            getBuildProperty(key, default)
        }
    }

    /**
     * 反射获取系统属性，Android 8.0以上使用
     */
    @SuppressLint("PrivateApi")
    @TryCatchReviewed
    private fun readSystemPropertyReflect(key: String?, default: String?): String? =
        try {
            val systemPropertiesClass = Class.forName("android.os.SystemProperties")
            val getMethod = systemPropertiesClass.getMethod("get", String::class.java, String::class.java)
            // get is static, so the receiver passed to invoke is ignored. A null result fails the
            // non-null cast and ends in the final catch, which returns the default.
            getMethod.invoke(systemPropertiesClass, key, default) as String
        } catch (e: ClassNotFoundException) {
            XHSLog.debugAppLogWithThrowable("SystemPropertyUtils", "SystemProperties class not found", e)
            default
        } catch (e: NoSuchMethodException) {
            XHSLog.debugAppLogWithThrowable("SystemPropertyUtils", "SystemProperties get method not found", e)
            default
        } catch (e: IllegalAccessException) {
            XHSLog.debugAppLogWithThrowable("SystemPropertyUtils", "Illegal access to SystemProperties", e)
            default
        } catch (e: IllegalArgumentException) {
            XHSLog.debugAppLogWithThrowable("SystemPropertyUtils", "Illegal argument for SystemProperties", e)
            default
        } catch (e: InvocationTargetException) {
            XHSLog.debugAppLogWithThrowable("SystemPropertyUtils", "Invocation target exception for SystemProperties", e)
            default
        } catch (e: Exception) {
            XHSLog.debugAppLogWithThrowable("SystemPropertyUtils", "Unexpected error getting system property", e)
            default
        }

    /**
     * 获取buildProperty，Android 8.0以下使用普通方式
     */
    private fun getBuildProperty(key: String?, named: String?): String? {
        val prop = loadBuildProperties()
        // Returns the given default when the key is not in the loaded properties.
        return prop.getProperty(key, named)
    }

    /**
     * 加载build.prop属性
     */
    private fun loadBuildProperties(): Properties {
        // If loading fails, this stays empty and is still returned, so each lookup yields the
        // caller's default.
        val properties = Properties()
        var fis: FileInputStream? = null
        try {
            val file = File(Environment.getRootDirectory(), "build.prop")
            fis = FileInputStream(file)
            properties.load(fis)
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable("SystemPropertyUtils", "Failed to load build.prop", e)
        } finally {
            // Runs on both success and failure, so the stream is closed even when load throws.
            try {
                fis?.close()
            } catch (e: IOException) {
                XHSLog.errorAppLogWithThrowable("SystemPropertyUtils", "Failed to close build.prop stream", e)
            }
        }
        return properties
    }
}
