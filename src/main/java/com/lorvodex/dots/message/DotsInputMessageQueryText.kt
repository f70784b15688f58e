package com.lorvodex.dots.message

/**
 * The text the user typed: the "text" of every TEXT element, joined in order; "" when there is none.
 */
fun DotsInputMessage.getQueryText(): String =
    inputElements
        .filter { it.params.type == "TEXT" }
        .mapNotNull { element ->
            element.params.info?.takeIf { it.isJsonObject }?.asJsonObject?.get("text")
                ?.takeIf { it.isJsonPrimitive }?.asString
        }
        .joinToString("")
