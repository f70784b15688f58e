/*
 * Holds shared Gson instances, each built on the first read of its getter and then reused.
 * Kotlin's default lazy is synchronized, so concurrent first reads still create one instance per
 * delegate.
 */
package com.lorvodex.thread_lib.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * GSON common construct.
 */
object GsonUtils {

    private val gsonDelegate = lazy {
        Gson()
    }
    private val gsonPrettyDelegate = lazy {
        GsonBuilder().setPrettyPrinting().create()
    }
    private val gsonExposeDelegate = lazy {
        GsonBuilder().setPrettyPrinting().excludeFieldsWithoutExposeAnnotation().create()
    }
    private val gsonPrettyExposeDelegate = lazy {
        GsonBuilder().setPrettyPrinting().excludeFieldsWithoutExposeAnnotation().create()
    }

    val gson: Gson
        get() = gsonDelegate.value
    val gsonPretty: Gson
        get() = gsonPrettyDelegate.value
    val gsonPrettyExpose: Gson
        get() = gsonPrettyExposeDelegate.value
}
