/*
 * Marks a null case while keeping the nullable source object in originValue.
 */
package com.lorvodex.v8runtime.entity

data class RedV8Null(val originValue: Any?) : RedV8Value()
