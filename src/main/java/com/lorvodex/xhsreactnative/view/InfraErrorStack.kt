/*
 * An immutable stack-entry record in which every field has a default, so partial data still
 * constructs; the position fields default to -1.
 */
package com.lorvodex.xhsreactnative.view

import androidx.annotation.Keep

@Keep
data class InfraErrorStack(
    val arguments: List<String> = listOf(),
    val lineNumber: Int = -1,
    val column: Int = -1,
    val methodName: String = "",
    val file: String = ""
)
