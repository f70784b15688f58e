package com.lorvodex.configcenter

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * The shared config centre ([defaultCenter]) under the names its callers ask for it by, and the
 * typed reads that take the value type from the default's type.
 */
fun getDefaultCenter(): XYConfigCenter = defaultCenter

fun getConfigCenter(): XYConfigCenter = defaultCenter

fun getConfig(): XYConfigCenter = defaultCenter

fun configCenter(): XYConfigCenter = defaultCenter

inline fun <reified T : Any> XYConfigCenter.getValueNotNull(key: String, default: T): T =
    getValueNotNull(key, object : TypeToken<T>() {}.type, default)

inline fun <reified T : Any> XYConfigCenter.getValueJustOnceNotNull(key: String, default: T): T =
    getValueJustOnceNotNull(key, object : TypeToken<T>() {}.type, default)

inline fun <reified T : Any> XYConfigCenter.getValueJustOnce(key: String, default: T): T =
    getValueJustOnceNotNull(key, object : TypeToken<T>() {}.type, default)

fun <T> XYConfigCenter.getValueByType(key: String, type: Type, defaultValue: T?): T? =
    getValue(key, type, defaultValue)

fun <T : Any> XYConfigCenter.getValueNotNullByType(key: String, type: Type, defaultValue: T): T =
    getValueNotNull(key, type, defaultValue)
