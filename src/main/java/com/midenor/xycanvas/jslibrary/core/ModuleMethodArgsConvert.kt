/*
 * Converts JS engine values into plain Kotlin values for reflective calls. convertValue unwraps
 * any value without a target type, turning arrays into lists and objects into maps recursively
 * while keeping functions as they are. convertToType checks a value against a declared parameter
 * type, throwing IllegalArgumentException on a mismatch, and recurses into a List's element type
 * or a Map's value type. Target types that no branch handles fall back to convertValue.
 */
package com.midenor.xycanvas.jslibrary.core

import com.midenor.android.dsl.jsengine.XyJSArray
import com.midenor.android.dsl.jsengine.XyJSBoolean
import com.midenor.android.dsl.jsengine.XyJSDouble
import com.midenor.android.dsl.jsengine.XyJSFloat
import com.midenor.android.dsl.jsengine.XyJSFunction
import com.midenor.android.dsl.jsengine.XyJSInt
import com.midenor.android.dsl.jsengine.XyJSNumber
import com.midenor.android.dsl.jsengine.XyJSObject
import com.midenor.android.dsl.jsengine.XyJSString
import com.midenor.android.dsl.jsengine.XyJSValue

/**
 * 参数转换
 */
object ModuleMethodArgsConvert {
    /**
     * Items are converted in index order, so the list keeps the JS order; an empty array gives an
     * empty list.
     */
    fun convertArray(xyJSArray: XyJSArray): List<Any?> {
        val list = mutableListOf<Any?>()
        for (i in 0 until xyJSArray.length) {
            list.add(convertValue(xyJSArray.getItem(i)))
        }
        return list
    }

    /**
     * Each key is read back through getProperty and converted recursively; the result is a
     * HashMap, so key order is not kept.
     */
    fun convertObject(xyJSObject: XyJSObject): Map<String, Any?> {
        return xyJSObject.all.keys.map {
            it to convertValue(xyJSObject.getProperty(it))
        }.toMap(HashMap())
    }

    /**
     * when takes the first matching branch, so the specific number, function and array checks
     * listed first win over XyJSNumber and XyJSObject if a value matches several. Values of any
     * other kind are returned unchanged.
     */
    fun convertValue(xyJsValue: XyJSValue): Any? {
        return when (xyJsValue) {
            is XyJSString -> xyJsValue.value
            is XyJSBoolean -> xyJsValue.value
            is XyJSDouble -> xyJsValue.value
            is XyJSFloat -> xyJsValue.value
            is XyJSNumber -> xyJsValue.value
            is XyJSFunction -> xyJsValue
            is XyJSArray -> convertArray(xyJsValue)
            is XyJSObject -> convertObject(xyJsValue)
            else -> xyJsValue
        }
    }

    /**
     * One element of the wrong type throws and aborts the whole list.
     */
    fun convertArrayTyped(targetType: java.lang.reflect.Type, ijsArray: XyJSArray): List<Any> {
        val list = ArrayList<Any>()
        for (i in 0 until ijsArray.length) {
            list += convertToType(targetType, ijsArray.getItem(i))
        }
        return list
    }

    /**
     * Keys stay as the JS property names; only the values are converted to the given type.
     */
    fun convertObjectTyped(targetType: java.lang.reflect.Type, iJSObject: XyJSObject): MutableMap<Any, Any> {
        return iJSObject.all
            .keys
            .toList()
            .map {
                it to convertToType(targetType, iJSObject.getProperty(it))
            }
            .toMap(HashMap<Any, Any>())
    }

    /**
     * Primitive checks compare with javaPrimitiveType, so a parameter declared as Int?
     * (java.lang.Integer) matches no branch and falls through to convertValue. Int accepts only
     * XyJSInt, while Long accepts any XyJSNumber. Float and Double accept any numeric wrapper, so
     * a double 0.1 passed to a Float parameter is narrowed to the nearest float.
     */
    fun convertToType(targetType: java.lang.reflect.Type, jsValue: XyJSValue): Any {
        if (targetType == String::class.java) {
            return if (jsValue is XyJSString) {
                jsValue.value
            } else {
                throw IllegalArgumentException("预期参数类型为String，js侧传来了其他类型:" + jsValue)
            }
        } else if (targetType == Int::class.javaPrimitiveType) {
            return if (jsValue is XyJSInt) {
                jsValue.value
            } else {
                throw IllegalArgumentException("预期参数类型为Int，js侧传来了其他类型:" + jsValue)
            }
        } else if (targetType == Long::class.javaPrimitiveType) {
            return if (jsValue is XyJSNumber) {
                jsValue.value.toLong()
            } else {
                throw IllegalArgumentException("预期参数类型为Long，js侧传来了其他类型:" + jsValue)
            }
        } else if (targetType == Float::class.javaPrimitiveType) {
            return when (jsValue) {
                is XyJSFloat -> jsValue.value
                is XyJSDouble -> jsValue.value.toFloat()
                is XyJSNumber -> jsValue.value.toFloat()
                else -> {
                    throw IllegalArgumentException("预期参数类型为Float，js侧传来了其他类型:" + jsValue)
                }
            }
        } else if (targetType == Double::class.javaPrimitiveType) {
            return when (jsValue) {
                is XyJSDouble -> jsValue.value
                is XyJSFloat -> jsValue.value.toDouble()
                is XyJSNumber -> jsValue.value.toDouble()
                else -> {
                    throw IllegalArgumentException("预期参数类型为Double，js侧传来了其他类型:" + jsValue)
                }
            }
        } else if (targetType == Boolean::class.javaPrimitiveType) {
            return if (jsValue is XyJSBoolean) {
                jsValue.value
            } else {
                throw IllegalArgumentException("预期参数类型为Boolean，js侧传来了其他类型:" + jsValue)
            }
        } else if (targetType == XyJSFunction::class.java) {
            return if (jsValue is XyJSFunction) {
                jsValue
            } else {
                throw IllegalArgumentException("预期参数类型为IJSFunction，js侧传来了其他类型:" + jsValue)
            }
        } else if (targetType is java.lang.reflect.ParameterizedType && targetType.rawType == List::class.java) {
            return if (jsValue is XyJSArray) {
                val genericType = targetType.actualTypeArguments[0]
                convertArrayTyped(genericType, jsValue)
            } else {
                throw IllegalArgumentException("预期参数类型为List，js侧传来了其他类型:" + jsValue)
            }
        } else if (targetType is java.lang.reflect.ParameterizedType && targetType.rawType == Map::class.java) {
            return if (jsValue is XyJSObject) {
                val valueType = targetType.actualTypeArguments[1]
                if (valueType is java.lang.reflect.WildcardType) {
                    convertObject(jsValue)
                } else {
                    convertObjectTyped(valueType, jsValue)
                }
            } else {
                throw IllegalArgumentException("预期参数类型为Map，js侧传来了其他类型:" + jsValue)
            }
        }
        // The non-null assertion throws NullPointerException if convertValue yields null.
        return convertValue(jsValue)!!
    }
}
