/*
 * Converts plain Kotlin maps, object arrays and ArrayLists into React Native writable maps and
 * arrays so native data can be handed to JavaScript. convertMap, convertObjectArray and
 * convertArray call each other for nested containers, and each checks the same ordered list of
 * types. Values of unsupported types, including null, become JavaScript null, and Long is widened
 * to double.
 */
package com.lorvodex.rn.common

import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap

object ReactNativeConvert {

    /**
     * Keys are turned into strings with toString, so a null key becomes the string "null", and
     * keys of different types can map to the same string.
     */
    fun convertMap(nativeMap: Map<*, *>): WritableMap {
        val writableMap = WritableNativeMap()
        for ((key, value) in nativeMap) {
            when (value) {
                is Map<*, *> -> {
                    writableMap.putMap(key.toString(), convertMap(value))
                }

                is Array<*> -> {
                    writableMap.putArray(key.toString(), convertObjectArray(value))
                }

                is ArrayList<*> -> {
                    // Only java.util.ArrayList matches here; other List implementations, such as
                    // the lists returned by listOf or a LinkedList, fall through to the else
                    // branch and become null.
                    writableMap.putArray(key.toString(), convertArray(value))
                }

                is WritableMap -> {
                    // Values that are already writable are inserted as they are, with no
                    // conversion.
                    writableMap.putMap(key.toString(), value)
                }

                is WritableArray -> {
                    writableMap.putArray(key.toString(), value)
                }

                is Boolean -> {
                    writableMap.putBoolean(key.toString(), value)
                }

                is Int -> {
                    // Only Int, Double and Long numbers are handled; Float, Short and Byte values
                    // reach the else branch and become null.
                    writableMap.putInt(key.toString(), value)
                }

                is Double -> {
                    writableMap.putDouble(key.toString(), value)
                }

                is Long -> {
                    // Widening to double loses precision above 2^53: for example, 9007199254740993
                    // arrives as 9007199254740992.
                    writableMap.putDouble(key.toString(), value.toDouble())
                }

                is String -> {
                    writableMap.putString(key.toString(), value)
                }

                else -> {
                    // Any unmatched value, null included, is stored as null rather than throwing.
                    writableMap.putNull(key.toString())
                }
            }
        }
        return writableMap
    }

    /**
     * Applies the same type order as convertMap but pushes into an array, keeping element order.
     */
    fun convertObjectArray(nativeArray: Array<*>): WritableArray {
        val writableArray = WritableNativeArray()
        for (item in nativeArray) {
            when (item) {
                is Map<*, *> -> {
                    writableArray.pushMap(convertMap(item))
                }

                is Array<*> -> {
                    writableArray.pushArray(convertObjectArray(item))
                }

                is ArrayList<*> -> {
                    writableArray.pushArray(convertArray(item))
                }

                is WritableMap -> {
                    writableArray.pushMap(item)
                }

                is WritableArray -> {
                    writableArray.pushArray(item)
                }

                is Boolean -> {
                    writableArray.pushBoolean(item)
                }

                is Int -> {
                    writableArray.pushInt(item)
                }

                is Double -> {
                    writableArray.pushDouble(item)
                }

                is Long -> {
                    writableArray.pushDouble(item.toDouble())
                }

                is String -> {
                    writableArray.pushString(item)
                }

                else -> {
                    writableArray.pushNull()
                }
            }
        }
        return writableArray
    }

    /**
     * Repeats convertObjectArray for ArrayList input, so a change to one type branch needs the
     * same change in all three functions.
     */
    fun convertArray(nativeArray: ArrayList<*>): WritableArray {
        val writableArray = WritableNativeArray()
        for (item in nativeArray) {
            when (item) {
                is Map<*, *> -> {
                    writableArray.pushMap(convertMap(item))
                }

                is Array<*> -> {
                    writableArray.pushArray(convertObjectArray(item))
                }

                is ArrayList<*> -> {
                    writableArray.pushArray(convertArray(item))
                }

                is WritableMap -> {
                    writableArray.pushMap(item)
                }

                is WritableArray -> {
                    writableArray.pushArray(item)
                }

                is Boolean -> {
                    writableArray.pushBoolean(item)
                }

                is Int -> {
                    writableArray.pushInt(item)
                }

                is Double -> {
                    writableArray.pushDouble(item)
                }

                is Long -> {
                    writableArray.pushDouble(item.toDouble())
                }

                is String -> {
                    writableArray.pushString(item)
                }

                else -> {
                    writableArray.pushNull()
                }
            }
        }
        return writableArray
    }

}
