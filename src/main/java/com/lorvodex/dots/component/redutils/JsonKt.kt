/*
 * Provides lazily built shared JSON helpers: a default Gson for writing values and a regex
 * matching indexed field names such as items[3].
 */
@file:JvmName("JsonKt")

package com.lorvodex.dots.component.redutils

import com.google.gson.Gson
import kotlin.text.Regex

private val jsonWriteGsonLazy = lazy { Gson() }

internal val jsonArrayFieldRegexLazy = lazy { """(.+)\[(\d+)]""".toRegex() }

internal val jsonArrayFieldRegex: Regex
    get() = jsonArrayFieldRegexLazy.value

internal val jsonWriteGson: Gson
    get() = jsonWriteGsonLazy.value
