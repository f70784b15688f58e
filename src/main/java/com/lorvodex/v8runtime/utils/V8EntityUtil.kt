/*
 * Converts Kotlin values (primitives, lists, maps and arbitrary objects) into J2V8 `V8Object` and
 * `V8Array` handles, and turns values back into JSON text using the runtime's own `JSON` object.
 * Lists go through `toV8Array`, which sends each element through `pushArg`, so nested lists become
 * nested arrays. Objects that are not maps or lists are serialized with `GsonUtils` and re-parsed
 * by `JSON.parse` in `parseJsonObject`. Every handle returned to a caller is owned by that caller
 * and must be closed; intermediate handles are closed as soon as they have been attached to their
 * parent. Every method first asks `PatchProxy`, and a supported result replaces the method body.
 */
package com.lorvodex.v8runtime.utils

import com.eclipsesource.v8.V8
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Object
import com.eclipsesource.v8.V8Value
import com.lorvodex.robust.PatchProxy

object V8EntityUtil {

    /**
     * 封装数据
     */
    fun toV8Object(v8: V8, targetMap: Map<String, Any?>): V8Object {
        val patchResult = PatchProxy.proxy2Para(v8, targetMap, this, V8EntityUtil::class.java, 27998)
        if (patchResult.isSupported) {
            return patchResult.result as V8Object
        }

        // The caller owns the returned object and must close it; closing its nested values is
        // handled by the entries below.
        val resultV8Object = V8Object(v8)

        // Int, Double, Boolean and String become JS primitives directly, and other numbers such as
        // Float or Long become doubles. Any other non-null value goes through the JSON round trip
        // in the else branch.
        targetMap.entries.forEach { entry ->
            when (entry.value) {
                is Int -> {
                    resultV8Object.add(entry.key, (entry.value as Int).toInt())
                }
                is Double -> {
                    resultV8Object.add(entry.key, (entry.value as Double).toDouble())
                }
                is Boolean -> {
                    resultV8Object.add(entry.key, entry.value as Boolean)
                }
                is String -> {
                    resultV8Object.add(entry.key, entry.value as String)
                }
                is Number -> {
                    resultV8Object.add(entry.key, (entry.value as Number).toDouble())
                }
                is List<*> -> {
                    val v8Array = toV8Array((entry.value as List<*>), v8)
                    resultV8Object.add(entry.key, v8Array)
                    // The parent object keeps its own reference to the array inside V8, so only
                    // the Java handle is released here; leaving it open would leak the handle.
                    v8Array.close()
                }
                is Map<*, *> -> {
                    // A nested map does not recurse into `toV8Object`. It takes the
                    // Gson/`JSON.parse` round trip, so its values follow Gson's serialization
                    // rules.
                    val v8Object = toV8ObjectFromBean((entry.value as Map<*, *>), v8)
                    resultV8Object.add(entry.key, v8Object)
                    v8Object.close()
                }
                else -> {
                    if (entry.value != null) {
                        val v8Object = toV8ObjectFromBean(entry.value!!, v8)
                        resultV8Object.add(entry.key, v8Object)
                        v8Object.close()
                    } else {
                        // The cast picks the `add` overload that takes a `V8Value`, which stores
                        // JS `null` under the key.
                        resultV8Object.add(entry.key, null as V8Value?)
                    }
                }
            }
        }

        return resultV8Object
    }

    /**
     * 转换成Json字符串
     */
    fun toJsonString(obj: Any, v8: V8): String {
        val patchResult = PatchProxy.proxy2Para(obj, v8, this, V8EntityUtil::class.java, 27999)
        if (patchResult.isSupported) {
            return patchResult.result as String
        }
        // Primitives are encoded by Gson, so the String `a` becomes the quoted text `"a"`. V8
        // values go through `JSON.stringify`, which closes them, so a handle passed in here must
        // not be used afterwards.
        return when (obj) {
            is Int, is Double, is Float, is Number, is Boolean, is String -> {
                GsonUtils.toJson(obj)
            }
            is V8Array -> {
                stringifyValue(v8, obj)
            }
            is V8Object -> {
                stringifyValue(v8, obj)
            }
            else -> {
                stringifyValue(v8, toV8ObjectFromBean(obj, v8))
            }
        }
    }

    fun pushList(v8: V8, targetList: List<Any?>, resultV8Array: V8Array) {
        if (PatchProxy.proxyVoid3Para(v8, targetList, resultV8Array, this, V8EntityUtil::class.java, 27996)) {
            return
        }
        // The whole list becomes one element of `resultV8Array`. For example, pushing `[1, 2]`
        // onto an empty array gives `[[1, 2]]`.
        val v8Array = toV8Array(targetList, v8)
        resultV8Array.push(v8Array)
        v8Array.close()
    }

    fun pushMap(v8: V8, targetMap: Map<String, Any?>, resultV8Array: V8Array) {
        if (PatchProxy.proxyVoid3Para(v8, targetMap, resultV8Array, this, V8EntityUtil::class.java, 27997)) {
            return
        }
        val v8Object = toV8Object(v8, targetMap)
        resultV8Array.push(v8Object)
        v8Object.close()
    }

    fun convertArg(v8: V8, arg: Any): Any {
        val patchResult = PatchProxy.proxy2Para(v8, arg, this, V8EntityUtil::class.java, 27995)
        if (patchResult.isSupported) {
            return patchResult.result
        }
        // Primitives are returned unchanged. Every other branch returns a new handle that the
        // caller must close.
        if (arg is Int || arg is Double || arg is Float || arg is Number || arg is Boolean || arg is String) {
            return arg
        } else if (arg is List<*>) {
            return toV8Array(arg, v8)
        } else if (arg is Map<*, *>) {
            // The key check runs before any handle is created, so a rejected map leaves nothing to
            // release. `toMap()` copies the entries into a map typed with String keys.
            if (arg.keys.any { it !is String }) throw IllegalArgumentException("only support String as Map's key!")
            @Suppress("UNCHECKED_CAST")
            return toV8Object(v8, (arg as Map<String, Any?>).toMap())
        } else {
            return toV8ObjectFromBean(arg, v8)
        }
    }

    fun pushArg(v8: V8, arg: Any, resultV8Array: V8Array) {
        if (PatchProxy.proxyVoid3Para(v8, arg, resultV8Array, this, V8EntityUtil::class.java, 27994)) {
            return
        }
        if (arg is Int || arg is Double || arg is Float || arg is Number || arg is Boolean || arg is String) {
            // Unlike nested maps in `toV8Object`, a map reached through `pushArg` is converted
            // entry by entry via `pushMap`.
            resultV8Array.push(arg)
        } else if (arg is List<*>) {
            pushList(v8, arg, resultV8Array)
        } else if (arg is Map<*, *>) {
            if (arg.keys.any { it !is String }) throw IllegalArgumentException("only support String as Map's key!")
            @Suppress("UNCHECKED_CAST")
            pushMap(v8, (arg as Map<String, Any?>).toMap(), resultV8Array)
        } else {
            val v8Object = toV8ObjectFromBean(arg, v8)
            resultV8Array.push(v8Object)
            v8Object.close()
        }
    }

    fun parseJsonObject(v8: V8, jsonStr: String): V8Object {
        val patchResult = PatchProxy.proxy2Para(v8, jsonStr, this, V8EntityUtil::class.java, 27992)
        if (patchResult.isSupported) {
            return patchResult.result as V8Object
        }
        // The result of `JSON.parse` belongs to the caller; the `JSON` object and the argument
        // array are released here.
        val json = v8.getObject("JSON")
        val parameters = V8Array(v8).push(jsonStr)

        val result = json.executeObjectFunction("parse", parameters)

        json.close()
        parameters.close()
        return result
    }

    fun stringifyValue(v8: V8, v8Value: V8Value): String {
        val patchResult = PatchProxy.proxy2Para(v8, v8Value, this, V8EntityUtil::class.java, 27993)
        if (patchResult.isSupported) {
            return patchResult.result as String
        }
        val json = v8.getObject("JSON")
        val parameters = V8Array(v8).push(v8Value)
        val result = json.executeStringFunction("stringify", parameters)

        parameters.close()
        json.close()
        // The value being stringified is closed here too, so this call consumes the caller's
        // handle.
        v8Value.close()
        // A null result from the function call becomes an empty string.
        return result ?: ""
    }

    fun toV8Array(list: List<*>, v8: V8): V8Array {
        val patchResult = PatchProxy.proxy2Para(list, v8, this, V8EntityUtil::class.java, 28001)
        if (patchResult.isSupported) {
            return patchResult.result as V8Array
        }
        val resultV8Array = V8Array(v8)
        list.forEach {
            // Null elements are skipped rather than pushed as JS null, so `[1, null, 2]` becomes a
            // two-element array `[1, 2]` and later indices shift.
            it?.apply { pushArg(v8, it, resultV8Array) }
        }
        return resultV8Array
    }

    fun toV8ObjectFromBean(obj: Any, v8: V8): V8Object {
        val patchResult = PatchProxy.proxy2Para(obj, v8, this, V8EntityUtil::class.java, 28000)
        if (patchResult.isSupported) {
            return patchResult.result as V8Object
        }
        // Only the fields that Gson serializes appear on the resulting object.
        return parseJsonObject(v8, GsonUtils.toJson(obj))
    }

}
