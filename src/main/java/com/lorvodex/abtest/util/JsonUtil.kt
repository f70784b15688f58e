/*
 * Converts stored strings into typed values. fromJson hands off to parseJsonSafely, which reads
 * String and the primitive kinds directly through parseValue and sends every other type through
 * Gson. After a JSON syntax error, the input is re-encoded as a JSON string literal and parsed
 * once more. Any other exception is logged through ABLog and becomes null.
 */
package com.lorvodex.abtest.util

import com.google.gson.JsonSyntaxException
import com.google.gson.stream.MalformedJsonException
import com.lorvodex.abtest.extensions.getGson
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.annotation.TryCatchReviewed
import java.lang.reflect.Type

object JsonUtil {

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> fromJson(value: String, type: Type): T? {
        val result = PatchProxy.proxy2Para(value, type, this, JsonUtil::class.java, 45455)
        if (result.isSupported) return result.result as T?
        return parseJsonSafely(value, type)
    }

    @TryCatchReviewed
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> parseJsonSafely(json: String, type: Type): T? {
        val result = PatchProxy.proxy2Para(json, type, this, JsonUtil::class.java, 45456)
        if (result.isSupported) return result.result as T?
        return try {
            if (isSimpleType(type)) {
                parseValue<T>(json, type)
            } else {
                getGson().fromJson<T>(json, type)
            }
        } catch (e1: MalformedJsonException) {
            // Re-encoding turns raw text such as abc into the literal "abc", so a String target
            // gets back the raw text; if this also fails, the error is logged and null is
            // returned.
            try {
                val escapedJson = getGson().toJson(json)
                getGson().fromJson<T>(escapedJson, type)
            } catch (e2: Exception) {
                ABLog.logError("parse json by type error: ${e2.message}", e2)
                null
            }
        } catch (e2: JsonSyntaxException) {
            try {
                val escapedJson = getGson().toJson(json)
                getGson().fromJson<T>(escapedJson, type)
            } catch (e3: Exception) {
                ABLog.logError("parse json by type error: ${e3.message}", e3)
                null
            }
        } catch (e: Exception) {
            ABLog.logError("parse json by type error: ${e.message}", e)
            null
        }
    }

    fun isSimpleType(type: Type): Boolean {
        val result = PatchProxy.proxy1Para(type, this, JsonUtil::class.java, 45458)
        if (result.isSupported) return result.result as Boolean
        // Covers String plus the primitive and boxed forms of Int, Long, Float, Double and
        // Boolean; any other type, a List for example, goes to Gson.
        return type == String::class.java ||
                type == Int::class.javaPrimitiveType || type == Int::class.javaObjectType ||
                type == Long::class.javaPrimitiveType || type == Long::class.javaObjectType ||
                type == Float::class.javaPrimitiveType || type == Float::class.javaObjectType ||
                type == Double::class.javaPrimitiveType || type == Double::class.javaObjectType ||
                type == Boolean::class.javaPrimitiveType || type == Boolean::class.javaObjectType
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> parseValue(value: String, type: Type): T? {
        val result = PatchProxy.proxy2Para(value, type, this, JsonUtil::class.java, 45457)
        if (result.isSupported) return result.result as T?
        return when (type) {
            String::class.java -> value
            // The numeric branches use Kotlin's strict conversions, which throw
            // NumberFormatException on text such as " 5", or "1.0" for Int, and the caller catches
            // it.
            Int::class.java, Int::class.javaPrimitiveType, Int::class.javaObjectType ->
                value.toInt()
            Long::class.java, Long::class.javaPrimitiveType, Long::class.javaObjectType ->
                value.toLong()
            Float::class.java, Float::class.javaPrimitiveType, Float::class.javaObjectType ->
                value.toFloat()
            Double::class.java, Double::class.javaPrimitiveType, Double::class.javaObjectType ->
                value.toDouble()
            // Only exact lowercase "true" and "false" match, so "True" yields null without any
            // error being logged.
            Boolean::class.java, Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType ->
                when (value) {
                    "true" -> true
                    "false" -> false
                    else -> null
                }
            else -> getGson().fromJson<T>(value, type)
        } as T?
    }

}
