package com.lorvodex.component.support

/**
 * Turns an object put into a request's parameters into JSON text.
 */
interface ObjectToJsonConverter {
    fun toJson(obj: Any?): String
}
