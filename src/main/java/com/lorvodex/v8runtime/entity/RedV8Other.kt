/*
 * Holds a String as a case kept apart from RedV8String.
 */
package com.lorvodex.v8runtime.entity

data class RedV8Other(val value: String) : RedV8Value()
