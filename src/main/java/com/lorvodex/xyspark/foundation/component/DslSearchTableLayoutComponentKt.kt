@file:JvmName("DslSearchTableLayoutComponentKt")

package com.lorvodex.xyspark.foundation.component

/**
 * 读取布尔值类型参数（支持 Boolean 及 "true"/"false" 字符串）
 * @param value 参数值
 * @param defaultValue 默认值
 */
fun readBooleanFlag(
    value: Any?,
    defaultValue: Boolean
): Boolean {
    // The string match is exact and case-sensitive, so "TRUE", null or any other value returns
    // defaultValue.
    return when {
        value is Boolean -> value
        value?.toString() == "true" -> true
        value?.toString() == "false" -> false
        else -> defaultValue
    }
}
