/*
 * Builds the query text by joining the text field of every TEXT-type input element in order.
 * Elements with no usable text value add nothing to the result.
 */
@file:JvmName("RebekaDotsInputMessageExtKt")

package com.lorvodex.dots.message

val DotsInputMessage.queryText: String
  get() = inputElements
    .filter { it.params.type == "TEXT" }
    .joinToString("") { element ->
      element.params.info
        ?.takeIf { it.isJsonObject }
        ?.asJsonObject
        ?.get("text")
        ?.takeIf { !it.isJsonNull }
        ?.asString ?: ""
    }
