/*
 * Builds two lazily created Gson instances: a default one, and a lenient one whose deserializers
 * turn parse failures into default values. The lenient instance also parses lists element by
 * element and drops elements that fail. fromJson and toJson both go through gsonInstance, which
 * returns the lenient instance. So malformed fields give 0, false, "" or an empty list instead of
 * throwing. The list deserializer hands each element back to the Gson context, so elements get the
 * same forgiving adapters.
 */
package com.lorvodex.v8runtime.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.reflect.TypeToken
import java.lang.reflect.ParameterizedType
import java.util.Collections

object GsonUtils {

    /**
     * No custom adapters are registered here, so type mismatches throw as in plain Gson.
     */
    val gson: Gson by lazy {
        GsonBuilder()
            .create()
    }

    val lenientGson: Gson by lazy {
        GsonBuilder()
            .registerDeserializers()
            .create()
    }

    // 解析失败时返回默认值, 不抛出异常
    private val stringJsonDeserializer = JsonDeserializer<String> { json, _, _ ->
        try {
            // A number or boolean primitive yields its text. A JSON object throws and yields "".
            json.asString
        } catch (e: Exception) {
            ""
        }
    }

    private val booleanJsonDeserializer = JsonDeserializer<Boolean> { json, _, _ ->
        try {
            // A string primitive is parsed with Boolean.parseBoolean, so "yes" gives false without
            // reaching the catch.
            json.asBoolean
        } catch (e: Exception) {
            false
        }
    }

    private val shortJsonDeserializer = JsonDeserializer<Short> { json, _, _ ->
        try {
            // A numeric 70000 is narrowed to 4464 rather than failing. The string "70000" throws
            // in parseShort and gives 0.
            json.asShort
        } catch (e: Exception) {
            0.toShort()
        }
    }

    private val intJsonDeserializer = JsonDeserializer<Int> { json, _, _ ->
        try {
            // A numeric 3.7 is truncated to 3. The string "3.7" fails integer parsing and gives 0.
            json.asInt
        } catch (e: Exception) {
            0
        }
    }

    private val longJsonDeserializer = JsonDeserializer<Long> { json, _, _ ->
        try {
            json.asLong
        } catch (e: Exception) {
            0L
        }
    }

    private val floatJsonDeserializer = JsonDeserializer<Float> { json, _, _ ->
        try {
            json.asFloat
        } catch (e: Exception) {
            0f
        }
    }

    private val doubleJsonDeserializer = JsonDeserializer<Double> { json, _, _ ->
        try {
            json.asDouble
        } catch (e: Exception) {
            0.0
        }
    }

    // 非数组返回空列表, 无法解析的元素被跳过
    private val listJsonDeserializer = JsonDeserializer<List<*>> { json, type, context ->
        var list: List<Any> = Collections.emptyList()
        // Objects and primitives are not arrays and yield the empty list.
        if (json.isJsonArray) {
            try {
                val array = json.asJsonArray
                // A raw, non-parameterized List type fails this cast and the outer catch returns
                // an empty list.
                val itemType = (type as ParameterizedType).actualTypeArguments[0]
                val items = ArrayList<Any>()
                for (i in 0 until array.size()) {
                    try {
                        val element = array.get(i)
                        // A JSON null comes back as null and fails the non-null Any check, so [1,
                        // null, 2] read as List<Int> gives [1, 2].
                        val item: Any = context.deserialize(element, itemType)
                        items.add(item)
                    } catch (ignore: Exception) {
                    }
                }
                list = items
            } catch (ignore: Exception) {
                return@JsonDeserializer Collections.emptyList<Any>()
            }
        }
        list
    }

    /**
     * setLenient makes the parser accept non-strict JSON. The hierarchy adapter also covers List
     * subtypes.
     */
    private fun GsonBuilder.registerDeserializers(): GsonBuilder =
        this.setLenient()
            .apply {
                // 基础类型
                registerTypeAdapter(Boolean::class.java, booleanJsonDeserializer)
                registerTypeAdapter(Short::class.java, shortJsonDeserializer)
                registerTypeAdapter(Int::class.java, intJsonDeserializer)
                registerTypeAdapter(Long::class.java, longJsonDeserializer)
                registerTypeAdapter(Float::class.java, floatJsonDeserializer)
                registerTypeAdapter(Double::class.java, doubleJsonDeserializer)
                registerTypeAdapter(String::class.java, stringJsonDeserializer)
                // 集合
                registerTypeHierarchyAdapter(List::class.java, listJsonDeserializer)
            }

    /**
     * The TypeToken keeps generic arguments, which the list deserializer needs as a
     * ParameterizedType.
     */
    fun <T> fromJson(json: String, gsonType: TypeToken<T>): T =
        gsonInstance.fromJson(json, gsonType.type)

    val gsonInstance: Gson
        get() = lenientGson

    /**
     * A null argument is written as the literal "null".
     */
    fun toJson(t: Any?): String =
        if (t == null) "null" else gsonInstance.toJson(t)
}
