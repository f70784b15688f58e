/*
 * Holds a map of node attributes and reads it in two ways: the whole map is turned into an
 * Attributes subclass through the Moshi instance from XYCanvas.get(), or single keys are read and
 * converted to a requested type. Every accessor reads the shared attributes field when it is
 * called, so replacing that var changes what later reads return. The numeric accessors accept any
 * Number, and also strings that parse as a double, and narrow them with castSafely. The overloads
 * with alterKey try a second key before falling back to a default.
 */
package com.lorvodex.android.xycanvas.data

import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.monitor.DslRenderErrorMonitor
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.midenor.android.dsl.jsengine.log.Logger
import kotlin.reflect.KClass

/**
 * @description 节点属性数据类
 * 用于存储节点属性字典
 */
open class NodeAttributes(
    /**
     * 属性字典
     */
    @PublishedApi
    internal var attributes: Map<String, Any?>
) {
    /**
     * 安全的类型转换
     * 仅支持 Int、Long、Float、Double、String，其他类型返回 null
     */
    private fun <T : Any?> Number.castSafely(outValueClass: KClass<*>): T? {
        // Compares the requested KClass against five fixed types and converts with the standard
        // Number conversions, so narrowing truncates. For example, 3.9 requested as Int gives 3,
        // and 3.0 requested as String gives "3.0". Any other class yields null.
        return if (outValueClass == Int::class)
            this.toInt() as T
        else if (outValueClass == Long::class)
            this.toLong() as T
        else if (outValueClass == Float::class)
            this.toFloat() as T
        else if (outValueClass == Double::class)
            this.toDouble() as T
        else if (outValueClass == String::class)
            this.toString() as T
        else
            null
    }

    /**
     * 字符串按文本转换：
     *  仅 "true" / "false" 转为对应的 Boolean，其他返回 null
     */
    private fun String.toBooleanStrictOrNull(): Boolean? {
        // Matching is exact and case-sensitive. "true" and "false" convert, but "True", " true" or
        // "1" give null. Inside this class, this member extension is chosen over the
        // standard-library function of the same name.
        return when {
            this == "true" -> true
            this == "false" -> false
            else -> null
        }
    }

    /**
     * 根据key获取值，值不存在或类型不匹配时返回 null
     */
    private inline fun <reified T> valueOf(key: String): T? {
        return attributes[key] as? T
    }

    /**
     * XY-Canvas 通信：
     *  将组件节点属性转化为定义好的数据结构
     *
     *  @param T 继承XY-Canvas组件属性的类
     *
     */
    internal inline fun <reified T : Attributes> componentAttrTyped(): T {
        // Unlike typed(), nothing is caught here. Any adapter failure reaches the caller, so use
        // it only where the map is known to fit T.
        return XYCanvas.get().moshi.adapter(T::class.java)
            .fromJsonValue(attributes) as T
    }

    /**
     * 将当前的attribute map转为用户定义的数据结构
     *
     * @param T 用户定义的数据结构
     * @return T 对象或者 null
     */
    @TryCatchReviewed
    inline fun <reified T : Attributes> typed(): T? {
        // fromJsonValue builds T from the plain map and its nested lists and maps, not from JSON
        // text. Any conversion failure is logged and becomes null, so callers only need to handle
        // a null result.
        return try {
            XYCanvas.get().moshi.adapter(T::class.java).fromJsonValue(attributes)
        } catch (e: AssertionError) {
            val prefix = "Convert attributes map to typed object error "
            Logger.logError("NodeAttributes") { "$prefix,'${e.message}'\nattributesMap=$attributes" }
            null
        } catch (e: Throwable) {
            val prefix = "Convert attributes map to typed object error "
            Logger.logError("NodeAttributes") { "$prefix,'${e.message}'\nattributesMap=$attributes" }
            DslRenderErrorMonitor.track(
                "unknown",
                "",
                "",
                "",
                e,
                prefix
            )
            null
        }
    }

    /**
     * Returns the stored value unconverted, and null both for a missing key and for a key mapped
     * to null.
     */
    fun keyOf(key: String): Any? {
        return attributes[key]
    }

    /**
     * 获取String值
     */
    fun stringOf(key: String): String? {
        val obj = attributes[key]
        return when {
            obj is String -> obj
            // The first Number branch never matches for String, because Number is not a supertype
            // of String. Numbers therefore reach the next branch, which turns them into their
            // toString form, such as 12 giving "12".
            obj is Number && java.lang.Number::class.java.isAssignableFrom(String::class.java) -> obj.castSafely(
                String::class
            )
            obj is Number && String::class.java.isAssignableFrom(java.lang.String::class.java) -> obj.castSafely(
                String::class
            )
            obj is String && java.lang.Number::class.java.isAssignableFrom(String::class.java) -> obj.toDoubleOrNull()
                ?.castSafely(String::class)
            obj is String && String::class == Boolean::class -> obj.toBooleanStrictOrNull() as? String
            else -> null
        }
    }

    /**
     * 获取String值
     */
    fun stringOf(key: String, alterKey: String?, defaultValue: String): String {
        // The primary key wins, then alterKey, then the default. For example, with key "w" missing
        // and alterKey "width" mapped to "10", the result is "10". With alterKey null, only key is
        // read before defaulting.
        return alterKey?.let { stringOf(key) ?: stringOf(it) ?: defaultValue } ?: stringOf(key)
        ?: defaultValue
    }

    /**
     * 获取Int值
     */
    fun intOf(key: String): Int? {
        val obj = attributes[key]
        return when {
            obj is Int -> obj
            // Integer extends Number, so this branch takes any Number and truncates it through
            // toInt(). For example, 7L gives 7 and 2.9 gives 2.
            obj is Number && java.lang.Number::class.java.isAssignableFrom(Int::class.javaObjectType) -> obj.castSafely(
                Int::class
            )
            obj is Number && String::class.java.isAssignableFrom(Int::class.java) -> obj.castSafely(
                Int::class
            )
            // Strings are parsed as a double first, so "12.7" gives 12 and "abc" gives null rather
            // than throwing.
            obj is String && java.lang.Number::class.java.isAssignableFrom(Int::class.javaObjectType) -> obj.toDoubleOrNull()
                ?.castSafely(Int::class)
            obj is String && Int::class == Boolean::class -> obj.toBooleanStrictOrNull() as? Int
            else -> null
        }
    }

    /**
     * 获取Long值
     */
    fun longOf(key: String): Long? {
        val obj = attributes[key]
        return when {
            obj is Long -> obj
            // Like intOf: any Number is converted with toLong(), so 5.8 gives 5.
            obj is Number && java.lang.Number::class.java.isAssignableFrom(Long::class.javaObjectType) -> obj.castSafely(
                Long::class
            )
            obj is Number && String::class.java.isAssignableFrom(Long::class.java) -> obj.castSafely(
                Long::class
            )
            obj is String && java.lang.Number::class.java.isAssignableFrom(Long::class.javaObjectType) -> obj.toDoubleOrNull()
                ?.castSafely(Long::class)
            obj is String && Long::class == Boolean::class -> obj.toBooleanStrictOrNull() as? Long
            else -> null
        }
    }

    /**
     * 获取Float值
     */
    fun floatOf(key: String): Float? {
        val obj = attributes[key]
        return when {
            obj is Float -> obj
            // Any Number is converted with toFloat(), so a Double such as 0.1 is narrowed to float
            // precision.
            obj is Number && java.lang.Number::class.java.isAssignableFrom(Float::class.javaObjectType) -> obj.castSafely(
                Float::class
            )
            obj is Number && String::class.java.isAssignableFrom(Float::class.java) -> obj.castSafely(
                Float::class
            )
            // "1.5" gives 1.5f. A blank or non-numeric string gives null.
            obj is String && java.lang.Number::class.java.isAssignableFrom(Float::class.javaObjectType) -> obj.toDoubleOrNull()
                ?.castSafely(Float::class)
            obj is String && Float::class == Boolean::class -> obj.toBooleanStrictOrNull() as? Float
            else -> null
        }
    }

    /**
     * 获取Float值
     */
    fun floatOf(key: String, alterKey: String?, defaultValue: Float): Float {
        // Uses the same key, then alterKey, then default order as the String overload, and applies
        // the same numeric conversions to both keys.
        return alterKey?.let { floatOf(key) ?: floatOf(it) ?: defaultValue } ?: floatOf(key)
        ?: defaultValue
    }

    /**
     * 获取Double值
     */
    fun doubleOf(key: String): Double? {
        val obj = attributes[key]
        return when {
            obj is Double -> obj
            obj is Number && java.lang.Number::class.java.isAssignableFrom(Double::class.javaObjectType) -> obj.castSafely(
                Double::class
            )
            obj is Number && String::class.java.isAssignableFrom(Double::class.java) -> obj.castSafely(
                Double::class
            )
            obj is String && java.lang.Number::class.java.isAssignableFrom(Double::class.javaObjectType) -> obj.toDoubleOrNull()
                ?.castSafely(Double::class)
            obj is String && Double::class == Boolean::class -> obj.toBooleanStrictOrNull() as? Double
            else -> null
        }
    }

    /**
     * 获取Boolean值
     */
    fun booleanOf(key: String): Boolean? {
        val obj = attributes[key]
        return when {
            // Only a real Boolean or the exact strings "true" and "false" produce a value. The
            // Number branches compare against the primitive boolean class, which Number and String
            // are not assignable from, so 1 or 0 give null.
            obj is Boolean -> obj
            obj is Number && java.lang.Number::class.java.isAssignableFrom(Boolean::class.java) -> obj.castSafely(
                Boolean::class
            )
            obj is Number && String::class.java.isAssignableFrom(Boolean::class.java) -> obj.castSafely(
                Boolean::class
            )
            obj is String && java.lang.Number::class.java.isAssignableFrom(Boolean::class.java) -> obj.toDoubleOrNull()
                ?.castSafely(Boolean::class)
            obj is String && Boolean::class == Boolean::class -> obj.toBooleanStrictOrNull()
            else -> null
        }
    }

    /**
     * 获取List值
     */
    fun listOf(key: String): List<String>? {
        val obj = attributes[key]
        return when {
            // The cast is unchecked, so elements are not verified as strings, and a list holding
            // numbers fails only when an element is used as a String. Strings and numbers stored
            // under this key give null.
            obj is List<*> -> obj as List<String>
            obj is Number && java.lang.Number::class.java.isAssignableFrom(List::class.java) -> obj.castSafely(
                List::class
            )
            obj is Number && String::class.java.isAssignableFrom(List::class.java) -> obj.castSafely(
                List::class
            )
            obj is String && java.lang.Number::class.java.isAssignableFrom(List::class.java) -> obj.toDoubleOrNull()
                ?.castSafely(List::class)
            obj is String && List::class == Boolean::class -> obj.toBooleanStrictOrNull() as? List<String>
            else -> null
        }
    }

    /**
     * 获取Map类型数据
     */
    fun mapOf(key: String): Map<String, Any>? {
        val obj = attributes[key]
        return when {
            // The cast is unchecked: keys and values are not checked, so a map with non-string
            // keys is returned as is. Any value that is not a Map gives null.
            obj is Map<*, *> -> obj as Map<String, Any>
            obj is Number && java.lang.Number::class.java.isAssignableFrom(Map::class.java) -> obj.castSafely(
                Map::class
            )
            obj is Number && String::class.java.isAssignableFrom(Map::class.java) -> obj.castSafely(
                Map::class
            )
            obj is String && java.lang.Number::class.java.isAssignableFrom(Map::class.java) -> obj.toDoubleOrNull()
                ?.castSafely(Map::class)
            obj is String && Map::class == Boolean::class -> obj.toBooleanStrictOrNull() as? Map<String, Any>
            else -> null
        }
    }

    /**
     * This separates a key that is absent from a key stored with a null value. Both of those read
     * as null through keyOf and the typed accessors.
     */
    fun hasAttribute(key: String): Boolean {
        return attributes.containsKey(key)
    }
}
