/*
 * Wraps one Long time value, and data class equality compares only that value.
 */
package com.qualenex.diandian.model

data class ChatTime(
    val time: Long
)
