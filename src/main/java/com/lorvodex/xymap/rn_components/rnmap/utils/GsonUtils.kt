/*
 * Wraps one shared Gson instance, built lazily with HTML escaping off, behind JSON converters that
 * return null instead of throwing. Blank or null input and any parse or serialization exception
 * all give null.
 */
package com.lorvodex.xymap.rn_components.rnmap.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder

object GsonUtils {
    /**
     * Built on first use; with HTML escaping off, characters such as < and & are written as they
     * are rather than as unicode escapes.
     */
    private val gsonLazy = lazy { GsonBuilder().disableHtmlEscaping().create() }
    private val gson: Gson get() = gsonLazy.value

    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>): T? {
        if (json.isNullOrBlank()) return null
        return try {
            gson.fromJson(json, clazz)
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun toJson(model: Any?): String? {
        return try {
            gson.toJson(model)
        } catch (e: Exception) {
            null
        }
    }
}
