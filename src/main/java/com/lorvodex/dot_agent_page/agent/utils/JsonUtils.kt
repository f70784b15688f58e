/*
 * Turns loosely typed input into an org.json JSONObject, and a Gson JsonObject tree into a typed
 * object through the shared Gson instance. Every failure becomes null instead of an exception.
 */
package com.lorvodex.dot_agent_page.agent.utils

import com.google.gson.JsonObject
import com.qualenex.diandian.nordador.util.GlobalGsonProvider
import org.json.JSONObject

object JsonUtils {

    /**
     * 获取Gson实例
     */
    private val gson = GlobalGsonProvider.gson

    /**
     * 将JSON字符串或[Map]对象转换为[JSONObject].
     * @param data 可以是JSON字符串或Map对象
     * @return 转换后的JSONObject，若解析失败返回null
     */
    fun toJsonObject(data: Any?): JSONObject? {
        return try {
            // A JSONObject passes through unchanged and strings are parsed, so malformed text or
            // an array string throws and ends as null; other types give null.
            when (data) {
                is JSONObject -> data
                is String -> {
                    JSONObject(data)
                }
                is Map<*, *> -> {
                    @Suppress("UNCHECKED_CAST")
                    JSONObject(data as Map<String, Any?>)
                }
                else -> null
            }
        } catch (_: Exception) {
            null
        }
    }

    /**
     * 将[JsonObject]转换为指定类型的对象。
     * @param T 目标类型
     * @param json [JsonObject]实例
     * @param clazz 目标类型的Class对象
     * @return 转换后的对象，若解析失败返回null
     */
    fun <T> fromJson(json: JsonObject?, clazz: Class<T>): T? {
        // A null tree returns before Gson runs; a tree that does not fit clazz throws inside Gson
        // and yields null.
        return if (json == null) {
            null
        } else {
            try {
                gson.fromJson(json, clazz)
            } catch (_: Exception) {
                null
            }
        }
    }
}
