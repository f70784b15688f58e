/*
 * Debug behavior choices, and method types that each carry the name of their method.
 */
package com.lorvodex.abtest

object Constants {
    enum class DebugType {
        NONE, ALWAYS_RETURN_DEFAULT_VALUE
    }

    enum class MethodType(val methodName: String) {
        GET_VALUE("getValue"),
        GET_VALUE_JUST_ONCE("getValueJustOnce")
    }
}
